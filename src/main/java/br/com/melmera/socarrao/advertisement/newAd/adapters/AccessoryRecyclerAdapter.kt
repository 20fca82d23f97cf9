package br.com.melmera.socarrao.advertisement.newAd.adapters

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.utils.BaseRecyclerViewAdapter

/**
 * Rows are checkable accessories, and each tap flips the item's checked state in place. Items that
 * are not Accessory are left unbound.
 */
class AccessoryRecyclerAdapter<T>(
    var context: Context,
    var clickListener: ((T) -> Unit)? = null
) :
    BaseRecyclerViewAdapter<T, AccessoryRecyclerAdapter.ViewHolder<T>>() {

    var seeMoreResults = false

    // Only the first 6 items are shown until seeMoreResults is enabled
    override fun getItemCount(): Int {
        // An empty list reports zero rows. Otherwise the count is six until seeMoreResults is set.
        return if (items.size == 0 || seeMoreResults) {
            items.size
        } else {
            6
        }
    }

    override fun createViewHolder(view: View) = ViewHolder<T>(view, clickListener, context)

    override fun getLayoutResource() = R.layout.item_accessory_ad


    class ViewHolder<T>(
        itemView: View,
        private val clickListener: ((T) -> Unit)?,
        val context: Context
    ) :
        BaseRecyclerViewAdapter.BaseViewHolder<T>(itemView) {

        override fun bind(item: T) {
            if (item is Accessory) {
                itemView.findViewById<AppCompatCheckBox>(R.id.checkBox).text = item.name
                itemView.findViewById<AppCompatCheckBox>(R.id.checkBox).isChecked = item.isChecked

                itemView.setOnClickListener {
                    // The flag is flipped before the callback runs, so the listener receives the
                    // item in its new state.
                    item.isChecked = !item.isChecked
                    clickListener?.invoke(item)
                }
            }
        }
    }
}

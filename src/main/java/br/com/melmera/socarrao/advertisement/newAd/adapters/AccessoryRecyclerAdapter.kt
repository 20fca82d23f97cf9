package br.com.melmera.socarrao.advertisement.newAd.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import br.com.melmera.socarrao.BR
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Accessory

/**
 * Rows are checkable accessories. By default each row is item_accessory_ad with a check box, and
 * each tap flips the item's checked state in place; items that are not Accessory are left unbound.
 * A subclass may give a data-binding layout (setLayoutResource) and its item variable
 * (setBindingVariable): the row's binding then gets the item before onRepresentationBind and
 * onBind run, and its bindings are executed right after.
 */
open class AccessoryRecyclerAdapter<T>(
    var context: Context,
    var clickListener: ((T) -> Unit)? = null
) : RecyclerView.Adapter<AccessoryRecyclerAdapter<T>.ViewHolder>() {

    private var items: List<T> = emptyList()

    private var seeMoreResults = false

    /**
     * Assigning a new list redraws every row.
     */
    fun setItems(items: List<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setSeeMoreResults(seeMoreResults: Boolean) {
        this.seeMoreResults = seeMoreResults
    }

    fun getSeeMoreResults(): Boolean = seeMoreResults

    // Only the first 6 items are shown until seeMoreResults is enabled
    override fun getItemCount(): Int {
        // An empty list reports zero rows. Otherwise at most six rows until seeMoreResults is set.
        return if (items.size == 0 || seeMoreResults) {
            items.size
        } else {
            minOf(items.size, 6)
        }
    }

    open fun setLayoutResource(): Int = R.layout.item_accessory_ad

    /**
     * The variable of the row's binding that receives the item; BR._all when the layout has no
     * binding.
     */
    open fun setBindingVariable(): Int = BR._all

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(setLayoutResource(), parent, false)
        // Only a data-binding layout (its root tagged "layout/...") gets a binding.
        if (view.tag is String) {
            DataBindingUtil.bind<ViewDataBinding>(view)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.getBinding()?.setVariable(setBindingVariable(), item)
        onRepresentationBind(holder, item)
        onBind(holder, position)
        holder.getBinding()?.executePendingBindings()
    }

    open fun onRepresentationBind(holder: RecyclerView.ViewHolder, item: T) {
        if (item is Accessory) {
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkBox).text = item.name
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkBox).isChecked = item.isChecked

            holder.itemView.setOnClickListener {
                // The flag is flipped before the callback runs, so the listener receives the
                // item in its new state.
                item.isChecked = !item.isChecked
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkBox).isChecked = item.isChecked
                clickListener?.invoke(item)
            }
        }
    }

    open fun onBind(holder: ViewHolder, position: Int) {
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The row's data binding, or null when the row layout has none.
         */
        fun getBinding(): ViewDataBinding? = DataBindingUtil.getBinding(itemView)
    }
}

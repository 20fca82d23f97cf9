/*
 * Binds a list of items of any type to MagazineViewHolder rows inflated from
 * recycler_item_magazine. Each bind hands the item and the listener held at that moment to the
 * holder, and sets a row click handler that reports the position the row was bound at. The row
 * handler reads the listener field when clicked, so a listener set after binding still receives
 * row clicks.
 */
package br.com.melmera.socarrao.newMagazine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.MagazineViewHolder

class RecyclerViewMagazineAdapter<T>(private val mContext: Context, private val items: List<T>) :
    RecyclerView.Adapter<MagazineViewHolder<T>>() {
    private var mItemClickListener: IMyOnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MagazineViewHolder<T> {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.recycler_item_magazine, parent, false)
        return MagazineViewHolder(view, mContext)
    }

    override fun onBindViewHolder(holder: MagazineViewHolder<T>, position: Int) {
        try {
            holder.setData(items[position])
            holder.setClickListener(mItemClickListener)

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // If no listener was ever set, this !! throws inside the click callback,
                    // outside the try in onBindViewHolder.
                    mItemClickListener!!.onItemClick(holder.itemView, position)
                }
            })
        } catch (e: Exception) {
            // A failure in setData or listener wiring is only printed, so that row keeps whatever
            // state it had when the exception was thrown.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(position: Int): T {
        return items[position]
    }

    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

}

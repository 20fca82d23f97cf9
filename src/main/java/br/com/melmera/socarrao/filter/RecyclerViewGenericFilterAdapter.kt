/*
 * Shows any list of T in rows inflated from recycler_item_accessory. Each row is a
 * FilterItemViewHolder<T> that receives its item and the shared click listener on bind.
 */
package br.com.melmera.socarrao.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.FilterItemViewHolder

class RecyclerViewGenericFilterAdapter<T : Any>(
    private val mContext: Context,
    private val items: List<T>
) : RecyclerView.Adapter<FilterItemViewHolder<T>>() {

    private var mItemClickListener: IMyOnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterItemViewHolder<T> {
        return FilterItemViewHolder<T>(
            LayoutInflater.from(mContext).inflate(R.layout.recycler_item_accessory, parent, false),
            mContext
        )
    }

    /**
     * The generic signature fixes the holder type, so no type check is needed here. An exception
     * while binding is printed, and the row is left as it was.
     */
    override fun onBindViewHolder(holder: FilterItemViewHolder<T>, position: Int) {
        try {
            holder.setData(items[position])
            holder.setClickListener(mItemClickListener)
        }
        catch (e:Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount() = items.size

    /**
     * Returns the item typed as T, so callers need no cast.
     */
    fun getItem(position: Int): T {
        return items[position]
    }

    /**
     * Rows that are already bound keep their old listener until they are bound again.
     */
    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

}

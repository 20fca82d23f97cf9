/*
 * Binds a list of Region items to card rows in a RecyclerView. Each position gets a view type, the
 * matching holder is inflated, and on bind a card receives its Region and the stored click
 * listener. A position with no item maps to a loading row. The item count is the list size.
 */
package br.com.melmera.socarrao.region

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.LoadingViewHolder
import br.com.melmera.socarrao.viewholder.RegionCardViewHolder

class RecyclerViewRegionAdapter(private val mContext: Context, private val items: List<Region>, ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItemClickListener: IMyOnItemClickListener? = null
    private var VIEW_TYPE_NORMAL = 0
    private val VIEW_TYPE_LOADING = 1

    override fun getItemViewType(position: Int): Int {
        // getOrNull returns null for a position outside the list, which marks a loading row.
        return when (items.getOrNull(position)) {
            null -> VIEW_TYPE_LOADING
            else -> VIEW_TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == VIEW_TYPE_LOADING) {
            val LV = LayoutInflater.from(mContext).inflate(R.layout.loadmore_progressbar, parent, false)
            return LoadingViewHolder(LV, mContext)
        }

        val v = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_region, parent, false)
        return RegionCardViewHolder(v, mContext)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        try {
            // The item is read before the holder type is checked, so an out-of-range position
            // throws here. The catch below then leaves that holder unbound.
            val mItem = items[position]
            if (holder is RegionCardViewHolder) {
                holder.setData(mItem)
                holder.setClickListener(mItemClickListener)
            } else if (holder is LoadingViewHolder) {
                holder.setData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the Region typed as Any; it throws IndexOutOfBoundsException for a position outside
     * the list.
     */
    fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * The listener is only handed to cards during binding, so cards already bound keep their
     * previous listener until they are rebound.
     */
    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

}

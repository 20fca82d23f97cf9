/*
 * Shows a list of VehicleSearchFilter search-history entries in a RecyclerView, each row inflated
 * from recycler_item_search_history into a SearchHistoryCardViewHolder. Binding gives the holder
 * its filter and whatever click listener is stored at that moment. The adapter keeps the list
 * passed in by reference and has no method to change it.
 */
package br.com.melmera.socarrao.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.SearchHistoryCardViewHolder

class RecyclerViewSearchAdapter(private val mContext: Context, private val items: List<VehicleSearchFilter>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItemClickListener: IMyOnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_search_history, parent, false)
        // Every view type gets this same holder, so viewType is ignored.
        return SearchHistoryCardViewHolder(view, mContext)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val filter = items[position]
            // onCreateViewHolder only builds SearchHistoryCardViewHolder, so this check passes for
            // holders this adapter creates.
            if (holder is SearchHistoryCardViewHolder) {
                holder.setData(filter)
                holder.setClickListener(mItemClickListener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount() = items.size

    /**
     * Returns the filter typed as Any, so callers must cast it to VehicleSearchFilter.
     */
    fun getItem(position: Int): Any = items[position]

    /**
     * Rows already bound keep the listener they were given, possibly null, until they are bound
     * again.
     */
    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }
}

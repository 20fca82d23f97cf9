/*
 * Shows a list of items through PlotsViewHolder, giving the first row its own layout and every
 * other row the list layout. Each holder receives its item and the shared click listener when it
 * binds. setVisibleRates turns on showRates for each FinancialResult item and rebinds the whole
 * list.
 */
package br.com.melmera.socarrao.calculateFinancing

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.entity.FinancialResult
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.PlotsViewHolder

class RecyclerViewPlotsAdapter<T>(private val mContext: Context, private val items: List<T>) : RecyclerView.Adapter<PlotsViewHolder<T>>() {
    private var mItemClickListener: IMyOnItemClickListener? = null
    private val VIEW_TYPE_LIST = 1
    /**
     * View type 0 is used only for position 0, and type 1 for all later positions.
     */
    private var VIEW_TYPE_FIRT = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlotsViewHolder<T> {
        return if (viewType == VIEW_TYPE_LIST) {
            val view = LayoutInflater.from(mContext).inflate(
                br.com.melmera.socarrao.R.layout.recycler_item_plots,
                parent,
                false
            )
            PlotsViewHolder(view, mContext)
        }else {
            val view = LayoutInflater.from(mContext).inflate(
                br.com.melmera.socarrao.R.layout.recycler_item_plots_first,
                parent,
                false
            )
            PlotsViewHolder(view, mContext)
        }
    }

    /**
     * With 3 items the types are 0, 1, 1, so only the first row uses recycler_item_plots_first.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            VIEW_TYPE_FIRT
        }else {
            VIEW_TYPE_LIST
        }
    }

    /**
     * The listener is handed over on every bind, so a listener set later reaches a row only once
     * that row is rebound. Bind errors are printed and the row is left unchanged.
     */
    override fun onBindViewHolder(holder: PlotsViewHolder<T>, position: Int) {
        try {
            holder.setData(items[position])
            holder.setClickListener(mItemClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Items that are not FinancialResult are skipped, and notifyDataSetChanged rebinds every
     * visible row so the change shows.
     */
    fun setVisibleRates() {
        for (item in items) {
            if (item is FinancialResult) {
                item.showRates = true
            }
        }
        notifyDataSetChanged()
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

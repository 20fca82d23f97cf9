/*
 * Shows a list of items of any type in a RecyclerView, each row inflated from
 * recycler_item_radio_option and wrapped in a SelectOptionViewHolder. The stored click listener is
 * handed to each holder at bind time.
 */
package br.com.melmera.socarrao.advertisement.selectoptions

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.SelectOptionViewHolder

class RecyclerViewGenericSelectOptionAdapter<T>(
    private val mContext: Context, private val items: List<T>
) : RecyclerView.Adapter<SelectOptionViewHolder<T>>() {

    // Setup for Click Events
    private var mItemClickListener: IMyOnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectOptionViewHolder<T> {
        val mInflater = LayoutInflater.from(mContext)
        // With attachToRoot false, the parent only supplies layout params and the RecyclerView
        // attaches the view itself.
        val mView = mInflater.inflate(R.layout.recycler_item_radio_option, parent, false)
        return SelectOptionViewHolder(mView, mContext)
    }

    override fun onBindViewHolder(holder: SelectOptionViewHolder<T>, position: Int) {
        try {
            holder.setData(items[position])
            // Passed on each bind, so rows bound before setOnItemClickListener keep a null
            // listener until they are rebound.
            holder.setClickListener(mItemClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Position must lie within 0 until getItemCount; otherwise the list throws.
     */
    fun getItem(position: Int): T = items[position]

    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }
}

/*
 * Binds a list of Vehicle objects to advertisement cards in a RecyclerView. Each row inflates
 * recycler_item_advertisement into an AdvertisementCardViewHolder. On bind, the holder receives
 * its vehicle plus the adapter's current click listener.
 */
package br.com.melmera.socarrao.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.AdvertisementCardViewHolder

class RecyclerViewAdvertisementAdapter(
    private val mContext: Context,
    private val items: List<Vehicle>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItemClickListener: IMyOnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_advertisement, parent, false)
        return AdvertisementCardViewHolder(
            view,
            mContext
        )
    }

    /**
     * The listener is handed over at bind time, so calling setOnItemClickListener after rows are
     * bound only reaches rows bound later. Any exception while binding is printed and swallowed,
     * and the row keeps whatever it last showed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val vehicle = items[position]

            // onCreateViewHolder only builds AdvertisementCardViewHolder, so with the current
            // single view type this check passes for every row.
            if (holder is AdvertisementCardViewHolder) {
                holder.setData(vehicle)
                holder.setClickListener(mItemClickListener)
            }
        }
        catch (e:Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the Vehicle typed as Any, so callers must cast it.
     */
    fun getItem(position: Int): Any {
        return items[position]
    }

    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

}

/*
 * Shows a list of Vehicle items in a RecyclerView, where an item whose vehicleId is -1 stands for
 * a loading row. getItemViewType picks the row kind, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills card rows and hands them the click listener, so
 * the listener must be set before binding to reach those cards.
 */
package br.com.melmera.socarrao.favorite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.FavoriteCardViewHolder
import br.com.melmera.socarrao.viewholder.LoadingViewHolder

class RecyclerViewFavoriteAdapter(
    private val mContext: Context,
    private val items: MutableList<Vehicle>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItemClickListener: IMyOnItemClickListener? = null
    private val VIEW_TYPE_LOADING = 1
    private var VIEW_TYPE_CARD = 0

    fun getItem(position: Int): Any {
        return items[position]
    }

    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun getItemViewType(position: Int): Int {
        // A vehicleId of -1 gives a loading row; any other id, including 0, gives a card.
        return if (items[position].vehicleId == -1) VIEW_TYPE_LOADING else VIEW_TYPE_CARD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_LOADING) {
            val view: View =
                LayoutInflater.from(mContext).inflate(R.layout.loadmore_progressbar, parent, false)
            LoadingViewHolder(view, mContext)
        } else {
            val view: View =
                LayoutInflater.from(mContext).inflate(R.layout.recycler_item_favorite, parent, false)
            FavoriteCardViewHolder(view, mContext)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val vehicle: Vehicle = items[position]
            if (holder is FavoriteCardViewHolder) {
                holder.setData(vehicle)
                // The listener is read on each bind, so cards bound before setOnItemClickListener
                // receive null.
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
}

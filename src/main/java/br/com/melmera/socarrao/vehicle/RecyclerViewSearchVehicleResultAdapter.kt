/*
 * Chooses a view type for each position from the item's vehicleId, inflates the matching layout in
 * onCreateViewHolder, and in onBindViewHolder hands vehicle rows their item, position and the
 * shared click listener. The list is kept as the same object the caller passes in, so the caller's
 * later changes to it show up here once the RecyclerView is notified.
 */
package br.com.melmera.socarrao.vehicle

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.AdMobViewHolder
import br.com.melmera.socarrao.viewholder.LoadingViewHolder
import br.com.melmera.socarrao.viewholder.VehicleCardViewHolder
import br.com.melmera.socarrao.viewholder.VehicleListViewHolder

/**
 * Search result rows: a vehicle as a list row or as a card (isLayoutList), the load-more spinner
 * for the placeholder with vehicleId -1, and the banner for the blank Vehicle (vehicleId 0).
 */
class RecyclerViewSearchVehicleResultAdapter(
    private val mActivity: Activity,
    private val items: MutableList<Vehicle>,
    private val isLayoutList: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Handed to each vehicle row only when it is bound, so rows bound before
     * setOnItemClickListener keep null until they are bound again.
     */
    private var mItemClickListener: IMyOnItemClickListener? = null
    /**
     * getItemViewType returns these and onCreateViewHolder switches on them, so the three values
     * must stay distinct.
     */
    private val VIEW_TYPE_VEHICLE = 0
    private val VIEW_TYPE_LOADING = 1
    private val VIEW_TYPE_ADMOB = 2

    /**
     * Returns Any, so callers must cast to Vehicle. An out-of-range position throws.
     */
    fun getItem(position: Int): Any {
        return items[position]
    }

    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun getItemViewType(position: Int): Int {
        // For example, vehicleId -1 gives 1 (loading), 0 gives 2 (banner), and 42 gives 0
        // (vehicle).
        return when (items[position].vehicleId) {
            -1 -> VIEW_TYPE_LOADING
            0 -> VIEW_TYPE_ADMOB
            else -> VIEW_TYPE_VEHICLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mActivity)
        // Any view type other than loading or banner falls to the vehicle layouts.
        return when (viewType) {
            VIEW_TYPE_LOADING -> {
                // attachToRoot is false: the parent only supplies layout params, and the
                // RecyclerView attaches the view itself.
                val view: View = inflater.inflate(R.layout.loadmore_progressbar, parent, false)
                LoadingViewHolder(view, mActivity)
            }
            VIEW_TYPE_ADMOB -> {
                val view: View = inflater.inflate(R.layout.recycler_item_admob, parent, false)
                AdMobViewHolder(view, mActivity)
            }
            else -> {
                // Fixed at construction, so switching between list and card needs a new adapter.
                if (isLayoutList) {
                    val view: View = inflater.inflate(R.layout.recycler_item_vehicle_list, parent, false)
                    VehicleListViewHolder(view, mActivity)
                } else {
                    val view: View = inflater.inflate(R.layout.recycler_item_vehicle_card, parent, false)
                    VehicleCardViewHolder(view, mActivity)
                }
            }
        }
    }

    /**
     * Binding errors are printed and swallowed, so one bad item leaves its row as it was instead
     * of crashing the list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Read inside the try, so an out-of-range position is swallowed as well.
            val vehicle: Vehicle = items[position]
            when (holder) {
                is VehicleListViewHolder -> {
                    holder.setData(mActivity, vehicle, position)
                    holder.setClickListener(mItemClickListener)
                }
                is VehicleCardViewHolder -> {
                    holder.setData(mActivity, vehicle, position)
                    holder.setClickListener(mItemClickListener)
                }
                is AdMobViewHolder -> holder.setData()
                is LoadingViewHolder -> holder.setData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        // Counts the loading and banner placeholders along with the vehicles.
        return items.size
    }
}

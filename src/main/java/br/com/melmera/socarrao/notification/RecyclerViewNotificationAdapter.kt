/*
 * Adapts a list of Notification entities to a RecyclerView, creating either a notification row or
 * a load-more progress row depending on the view type. getItemViewType maps positions that have an
 * item to the normal type and other positions to the loading type. onCreateViewHolder turns that
 * type into a layout and holder, and onBindViewHolder fills the holder. onBindViewHolder also
 * plays a scale-in animation only on positions beyond the furthest one already shown.
 */
package br.com.melmera.socarrao.notification

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Notification
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.ViewHelperAnimation
import br.com.melmera.socarrao.viewholder.LoadingViewHolder
import br.com.melmera.socarrao.viewholder.NotificationItemViewHolder

class RecyclerViewNotificationAdapter(
    private val mContext: Context,
    private val items: List<Notification>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = javaClass.simpleName
    /**
     * Read at bind time, so holders bound before setOnItemClickListener runs keep a null listener
     * until they are rebound.
     */
    private var mItemClickListener: IMyOnItemClickListener? = null
    private val VIEW_TYPE_LOADING = 1
    private var VIEW_TYPE_NORMAL = 0

    /**
     * Highest position animated so far; starting at 4 means positions 0 to 4 never animate on the
     * first pass.
     */
    private var mLastPosition = 4
    private val ANIMATION_DURATION = 300

    override fun getItemViewType(position: Int): Int {
        // Positions at or beyond the list size, including any position in an empty list, yield
        // null and so the loading type.
        val item = if (items.isNotEmpty() && items.size > position) items[position] else null

        return when {
            item == null -> VIEW_TYPE_LOADING
            else -> VIEW_TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_LOADING) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.loadmore_progressbar, parent, false)
            return LoadingViewHolder(view, mContext)
        }

        val view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_notification, parent, false)
        return NotificationItemViewHolder(view, mContext)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Read before the holder type is checked, so an out-of-range position throws here and
            // is swallowed by the catch below without binding anything.
            val notification: Notification = items[position]

            if (holder is NotificationItemViewHolder) {
                holder.setData(notification)
                holder.setClickListener(mItemClickListener)
            } else if (holder is LoadingViewHolder) {
                holder.setData()
            }

            // Example: binding position 5 scales it in and raises mLastPosition to 5, so scrolling
            // back and rebinding 5 only clears the animation.
            if (position > mLastPosition) {
                ViewHelperAnimation.setAnimation(holder.itemView, ViewHelperAnimation.AdapterAnimationType.ScaleIn, ANIMATION_DURATION)
                mLastPosition = position
            } else {
                ViewHelperAnimation.clear(holder.itemView)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the element typed as Any, so callers must cast it back to Notification.
     */
    fun getItem(position: Int): Any {
        return items[position]
    }

    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }
}

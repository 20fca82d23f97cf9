/*
 * Lists chat rooms, adding a scale-in animation to rows the first time they appear past a starting
 * threshold. getItemViewType returns the loading type only for a position with no entry in items,
 * and the normal room row otherwise. onBindViewHolder gives each ChatRoomViewHolder its room and
 * the listener stored by setOnItemClickListener. It also advances mLastPosition, so each position
 * beyond the threshold animates on its first bind only.
 */
package br.com.melmera.socarrao.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.ChatRoom
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.ViewHelperAnimation
import br.com.melmera.socarrao.viewholder.LoadingViewHolder
import br.com.melmera.socarrao.viewholder.chat.ChatRoomViewHolder

class RecyclerViewChatRoomAdapter(private val mContext: Context, private val items: List<ChatRoom>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var VIEW_TYPE_NORMAL: Int = 0
    private val VIEW_TYPE_LOADING: Int = 1
    /**
     * Starting at 4 keeps positions 0 to 4 from ever animating. Binding 5, 6 and 7 in turn
     * animates each one and leaves this at 7, and scrolling back to 6 then takes the clear branch.
     */
    private var mLastPosition: Int = 4
    private val ANIMATION_DURATION = 300


    /**
     * This stays null until setOnItemClickListener is called, and rows bound before that call keep
     * the null listener until they are bound again.
     */
    private var mItemClickListener: IMyOnItemClickListener? = null


    override fun getItemViewType(position: Int): Int {
        val profile: ChatRoom? = if (items.isNotEmpty() && items.size > position) {
            items[position]
        } else {
            null
        }

        if (profile == null) {
            return VIEW_TYPE_LOADING
        } else {
            return VIEW_TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_LOADING) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.loadmore_progressbar, parent, false)
            return LoadingViewHolder(view, mContext)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_message, parent, false)
            return ChatRoomViewHolder(view, mContext)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val item = items[position]

            if (holder is ChatRoomViewHolder) {
                holder.setData(item)
                holder.setClickListener(mItemClickListener)
            } else if (holder is LoadingViewHolder) {
                holder.setData()
            }

            // Animate only items appearing beyond the last animated position
            if (position > mLastPosition) {
                ViewHelperAnimation.setAnimation(holder.itemView, ViewHelperAnimation.AdapterAnimationType.ScaleIn, ANIMATION_DURATION)

                mLastPosition = position
            } else {
                // Rows at or below the highest position animated so far, including ones revisited
                // while scrolling back, are cleared instead of animated.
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
     * Returns the ChatRoom typed as Any, and an index outside items throws.
     */
    fun getItem(position: Int): Any {
        return items[position]
    }

    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

}

/*
 * Shows one chat conversation as a list of cards, picking a card type from each ChatMessage's
 * typeCard value. getItemViewType reads that value, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills the holder. The contact card is filled from the
 * vehicle given to the constructor, and the date, received and sent cards are filled from the
 * message at that position.
 */
package br.com.melmera.socarrao.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.ChatMessage
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.chat.ChatContactCardViewHolder
import br.com.melmera.socarrao.viewholder.chat.ChatDateCardViewHolder
import br.com.melmera.socarrao.viewholder.chat.ChatReceivedMessageCardViewHolder
import br.com.melmera.socarrao.viewholder.chat.ChatSentMessageCardViewHolder

class RecyclerViewChatAdapter(private val mContext: Context, private val vehicle: Vehicle, private val items: List<ChatMessage>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = javaClass.simpleName
    private lateinit var mItemClickListener: IMyOnItemClickListener
    /**
     * These view type numbers are compared directly with ChatMessage.typeCard, so stored messages
     * must use 0 for date, 1 for contact, 2 for sent and 3 for received cards.
     */
    private val VIEW_TYPE_CONTACT_CARD: Int = 1
    private var VIEW_TYPE_DATE_CARD: Int = 0
    private val VIEW_TYPE_SENT_MESSAGE_CARD: Int = 2
    private val VIEW_TYPE_RECEIVED_MESSAGE_CARD: Int = 3

    override fun getItemViewType(position: Int): Int {
        // A position outside the list gets -1, and onCreateViewHolder sends that value to the
        // sent-message layout.
        return if (items.isNotEmpty() && items.size > position) {
            val typeCard = items[position].typeCard
            typeCard!!
        } else {
            -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_CONTACT_CARD) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.chat_card_contact, parent, false)
            return ChatContactCardViewHolder(view, mContext)
        } else if (viewType == VIEW_TYPE_DATE_CARD) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.chat_card_date, parent, false)
            return ChatDateCardViewHolder(view, mContext)
        } else if (viewType == VIEW_TYPE_RECEIVED_MESSAGE_CARD) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.chat_card_received_message, parent, false)
            return ChatReceivedMessageCardViewHolder(view, mContext)
        } else if (viewType == VIEW_TYPE_SENT_MESSAGE_CARD) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.chat_card_sent_message, parent, false)
            return ChatSentMessageCardViewHolder(view, mContext)
        }else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.chat_card_sent_message, parent, false)
            return ChatSentMessageCardViewHolder(view, mContext)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An exception while binding, such as a position past the end of items, is only printed,
        // so the holder keeps whatever it showed before.
        try {
            val message = items[position]

            if (holder is ChatContactCardViewHolder) {
                // The contact card ignores the message at this position, so every contact card in
                // the list shows the same vehicle.
                holder.setData(vehicle)
            } else if (holder is ChatDateCardViewHolder) {
                holder.setData(message)
            } else if (holder is ChatReceivedMessageCardViewHolder) {
                holder.setData(message)
            } else if (holder is ChatSentMessageCardViewHolder) {
                holder.setData(message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the ChatMessage as Any, so callers must cast it, and an out-of-range position throws
     * from the list lookup.
     */
    fun getItem(position: Int): Any {
        return items[position]
    }

    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }
}

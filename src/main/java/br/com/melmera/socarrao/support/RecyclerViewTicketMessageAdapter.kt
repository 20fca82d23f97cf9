/*
 * Feeds a RecyclerView with the items of a ticket conversation, choosing one of three card layouts
 * for each item from its typeCard value. getItemViewType returns that value, onCreateViewHolder
 * maps it to a contact, received or sent view holder, and onBindViewHolder passes the item to
 * whichever holder was created. Any other type, including 0 and the -1 returned for an
 * out-of-range position, falls back to the sent-message card.
 */
package br.com.melmera.socarrao.support

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.TicketMessage
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.chat.TicketContactCardViewHolder
import br.com.melmera.socarrao.viewholder.chat.TicketReceivedMessageCardViewHolder
import br.com.melmera.socarrao.viewholder.chat.TicketSentMessageCardViewHolder

class RecyclerViewTicketMessageAdapter(private val mContext: Context, private val items: List<TicketMessage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = javaClass.simpleName
    /**
     * Declared as var, unlike the other type constants, and no branch in onCreateViewHolder checks
     * it.
     */
    private var VIEW_TYPE_DATE_CARD = 0
    private val VIEW_TYPE_CONTACT_CARD = 1
    private val VIEW_TYPE_SENT_MESSAGE_CARD = 2
    private val VIEW_TYPE_RECEIVED_MESSAGE_CARD = 3

    private var mItemClickListener: IMyOnItemClickListener? = null


    override fun getItemViewType(position: Int): Int {
        return if (items.isNotEmpty() && items.size > position) {
            // typeCard is force-unwrapped, so an item with a null typeCard throws here instead of
            // falling back.
            items[position].typeCard!!
        } else -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //definindo o layout que sera renderizado para cada tipo de celula
        return if (viewType == VIEW_TYPE_CONTACT_CARD) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.ticket_card_contact, parent, false)
            TicketContactCardViewHolder(view, mContext)
        } else if (viewType == VIEW_TYPE_RECEIVED_MESSAGE_CARD) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.ticket_card_received_message, parent, false)
            TicketReceivedMessageCardViewHolder(view, mContext)
        } else if (viewType == VIEW_TYPE_SENT_MESSAGE_CARD) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.ticket_card_sent_message, parent, false)
            TicketSentMessageCardViewHolder(view, mContext)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.ticket_card_sent_message, parent, false)
            TicketSentMessageCardViewHolder(view, mContext)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Exceptions while binding are only printed, leaving that holder as it was.
        try {
            val dataItem = items[position]
            if (holder is TicketContactCardViewHolder) {
                holder.setData(dataItem)
            } else if (holder is TicketReceivedMessageCardViewHolder) {
                holder.setData(dataItem)
            } else if (holder is TicketSentMessageCardViewHolder) {
                holder.setData(dataItem)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }


    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Returns the element typed as Any, so callers must cast it back to TicketMessage.
     */
    fun getItem(position: Int): Any {
        return items[position]
    }


    /**
     * um listener para ser utilizado para chamar determinado evento na activity quando houver o clique
     */
    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        // Replaces any listener set before.
        this.mItemClickListener = mItemClickListener
    }

}

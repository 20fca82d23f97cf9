/*
 * Turns a list of Ticket objects into TicketCardViewHolder rows inflated from
 * recycler_item_ticket. Each bind passes the row's ticket and the adapter's current click listener
 * to the holder.
 */
package br.com.melmera.socarrao.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Ticket
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.viewholder.ticket.TicketCardViewHolder

class RecyclerViewSupportAdapter(
    private val mContext: Context,
    private val items: List<Ticket>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, and null is what holders bound before
     * then receive.
     */
    private var mItemClickListener: IMyOnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_ticket, parent, false)
        return TicketCardViewHolder(view, mContext)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val ticket = items[position]

            // onCreateViewHolder only returns TicketCardViewHolder, so this check passes for every
            // row.
            if (holder is TicketCardViewHolder) {
                holder.setData(ticket)
                holder.setClickListener(mItemClickListener)
            }
        }
        catch (e:Exception) {
            // Errors from indexing or setData are printed and swallowed, so one failing ticket
            // does not stop the rest of the list from binding.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the Ticket typed as Any, so callers must cast it back.
     */
    fun getItem(position: Int): Any {
        return items[position]
    }

    fun setOnItemClickListener(mItemClickListener: IMyOnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }
}

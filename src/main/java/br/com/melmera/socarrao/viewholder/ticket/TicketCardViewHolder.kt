/*
 * Binds one support ticket to a list row: the constructor finds five text views and registers the
 * holder as the row's click listener, and setData fills them from a Ticket.
 */
package br.com.melmera.socarrao.viewholder.ticket

import android.content.Context
import android.view.View
import android.widget.TextView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Ticket
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.viewholder.MasterViewHolder

class TicketCardViewHolder (view: View, context: Context) : MasterViewHolder(view, context){

    val TAG: String = javaClass.simpleName

    var textViewTicket: TextView
    var textViewSubject: TextView
    var textViewUpdatedDate: TextView
    var textViewOpenDate: TextView
    var textViewStatus: TextView

    init {
        textViewTicket = view.findViewById(R.id.textViewTicket)
        textViewSubject = view.findViewById(R.id.textViewSubject)
        textViewUpdatedDate = view.findViewById(R.id.textViewUpdatedDate)
        textViewOpenDate = view.findViewById(R.id.textViewOpenDate)
        textViewStatus = view.findViewById(R.id.textViewStatus)
        // This class defines no onClick, so the click handler that runs is the one it inherits.
        view.setOnClickListener(this)
    }

    fun setData(item: Ticket){

        try {

            // Both dates are converted before any view is written, so if either conversion throws,
            // the catch leaves all five views with their old text.
            val updatedDate = Util.dateStrToPtBrStr(item.updatedDate, null)
            val createDate = Util.dateStrToPtBrStr(item.createDate, null)

            // Each value is passed to its string resource as a format argument.
            textViewTicket.text = mContext.getString(R.string.support_ticket_id, item.id)
            textViewSubject.text = mContext.getString(R.string.support_ticket_subject, item.subject)
            textViewUpdatedDate.text = mContext.getString(R.string.support_ticket_last_updated_date, updatedDate)
            textViewOpenDate.text = mContext.getString(R.string.support_ticket_opened_date, createDate)
            textViewStatus.text = item.statusName

        }catch (e: Exception){
            e.printStackTrace()
        }
    }


}

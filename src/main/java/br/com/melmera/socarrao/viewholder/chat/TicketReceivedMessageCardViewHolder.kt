/*
 * Fills a received ticket chat message row: the constructor looks up two text views once, and
 * setData writes each item into them.
 */
package br.com.melmera.socarrao.viewholder.chat

import android.content.Context
import android.view.View
import android.widget.TextView

import br.com.melmera.socarrao.entity.TicketMessage
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.viewholder.MasterViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

import socarrao.devmaker.com.br.socarrao.R

class TicketReceivedMessageCardViewHolder (view: View, context: Context) : MasterViewHolder(view, context){

    internal var textViewMessage: TextView
    internal var textViewDate: TextView

    init {
        textViewMessage = view.findViewById(R.id.textViewMessage)
        // The date view id is read from the br.com.melmera.socarrao R class, while the message id
        // comes from the imported R.
        this.textViewDate = view.findViewById(br.com.melmera.socarrao.R.id.textViewDate)
    }

    fun setData(item: TicketMessage){

        // Any exception, such as an unparseable createdAt, is only printed; the message is set
        // first, so it still shows while the date view keeps its old text.
        try {
            textViewMessage.text = item.message

            // createdAt must begin with year-month-day, a space and a 24-hour hour:minute.
            val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            val date = format1.parse(item.createdAt)

            textViewDate.text = Util.getTimeAgoHour(mContext,date)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}

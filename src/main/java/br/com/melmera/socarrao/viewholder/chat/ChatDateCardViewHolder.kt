/*
 * Binds a date separator row in a chat list: its one text view is looked up at construction, and
 * setData writes the message's createdAt into it.
 */
package br.com.melmera.socarrao.viewholder.chat

import android.content.Context
import android.view.View
import android.widget.TextView
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.ChatMessage
import br.com.melmera.socarrao.viewholder.MasterViewHolder

class ChatDateCardViewHolder(view: View, context: Context): MasterViewHolder(view, context) {

    internal var textViewDate: TextView

    init {
        textViewDate = view.findViewById(R.id.textViewDate)
    }

    fun setData(item: ChatMessage) {
        try {
            // The timestamp string is shown as stored, with no parsing or formatting.
            textViewDate.text = item.createdAt
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

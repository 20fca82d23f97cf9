/*
 * Binds a received chat message: setData shows the message text, then parses createdAt with the
 * "yyyy-MM-dd HH:mm" pattern in the default locale and shows Util.getTimeAgoHour's rendering of
 * it.
 */
package br.com.melmera.socarrao.viewholder.chat

import android.content.Context
import android.view.View
import android.widget.TextView
import br.com.melmera.socarrao.entity.ChatMessage
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.viewholder.MasterViewHolder
import java.text.SimpleDateFormat
import java.util.Locale
import socarrao.devmaker.com.br.socarrao.R

class ChatReceivedMessageCardViewHolder(view: View, context: Context): MasterViewHolder(view, context){
    internal var textViewMessage: TextView
    internal var textViewDate: TextView

    init {
        textViewMessage = view.findViewById(R.id.textViewMessage)
        textViewDate = view.findViewById(br.com.melmera.socarrao.R.id.textViewDate)
    }

    fun setData(item: ChatMessage) {
        try {
            // The text is set before the date parse, so it still shows when createdAt is null or
            // does not match the pattern; the date view then keeps its earlier text.
            textViewMessage.text = item.message
            val p = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            val date = p.parse(item.createdAt)
            textViewDate.text = Util.getTimeAgoHour(mContext,date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

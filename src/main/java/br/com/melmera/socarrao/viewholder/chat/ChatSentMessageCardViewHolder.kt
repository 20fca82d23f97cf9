/*
 * Binds a sent chat message. setData shows the text, then a relative time: createdAt is parsed as
 * "yyyy-MM-dd HH:mm" in the default locale and rendered by Util.getTimeAgoHour. Last comes an icon
 * for the message status. All steps share one try block, so their order decides what still gets
 * set when one of them fails.
 */
package br.com.melmera.socarrao.viewholder.chat

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.melmera.socarrao.entity.ChatMessage
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.viewholder.MasterViewHolder
import java.text.SimpleDateFormat
import java.util.Locale
import socarrao.devmaker.com.br.socarrao.R

class ChatSentMessageCardViewHolder(view: View, context: Context): MasterViewHolder(view, context)  {
    internal var textViewMessage: TextView
    internal var textViewDate: TextView
    internal var imageViewStatus: ImageView

    init {
        textViewMessage =   view.findViewById(R.id.textViewMessage)
        textViewDate = view.findViewById(br.com.melmera.socarrao.R.id.textViewDate)
        imageViewStatus = view.findViewById(br.com.melmera.socarrao.R.id.imageViewStatus)

    }

    fun setData(item: ChatMessage) {
        try {
            textViewMessage.text = item.message
            val p = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            // If createdAt is null or does not match the pattern, the exception skips both the
            // time text and the status icon, while the message text set above stays.
            val date = p.parse(item.createdAt)
            textViewDate.text = Util.getTimeAgoHour(mContext,date)

            // Status icon: 0 sent, 1 delivered, 2/3/9 read; others leave the icon unchanged
            when(item.status){
                0 -> {
                    imageViewStatus.setImageResource(br.com.melmera.socarrao.R.drawable.ic_svg_message_sent)
                }
                1 -> {
                    imageViewStatus.setImageResource(br.com.melmera.socarrao.R.drawable.ic_svg_message_delivered)
                }
                2, 3, 9 -> {
                    imageViewStatus.setImageResource(br.com.melmera.socarrao.R.drawable.ic_svg_message_read)
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

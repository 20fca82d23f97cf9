/*
 * Binds a notification row. It sets the title and message text, picks a background by status, and
 * shows a relative "time ago" label computed from the sent date. Taps on the row go through the
 * inherited click forwarding to the listener.
 */
package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Notification
import br.com.melmera.socarrao.utils.Util
import java.text.SimpleDateFormat

class NotificationItemViewHolder(view: View, context: Context) : MasterViewHolder(view, context) {
    val TAG = javaClass.simpleName
    private var relativeLayoutItem: RelativeLayout = view.findViewById(R.id.relativeLayoutItem)
    /**
     * The title and message ids come from the socarrao.devmaker R class, while the layout and date
     * ids come from the imported R.
     */
    private val textViewTitle = view.findViewById<TextView>(socarrao.devmaker.com.br.socarrao.R.id.textViewTitle)
    private val textViewMessage = view.findViewById<TextView>(socarrao.devmaker.com.br.socarrao.R.id.textViewMessage)
    private val textViewDate = view.findViewById<TextView>(R.id.textViewDate)

    init {
        view.setOnClickListener(this)
    }

    fun setData(item: Notification) {
        try {

            textViewTitle.text = item.title
            textViewMessage.text = item.message

            // Status 1 gets a white background; every other status uses the read-notification
            // color.
            if (item.status == 1){
                relativeLayoutItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            }else{
                relativeLayoutItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_status_notification_read))
            }

            // dateSent must match "yyyy-MM-dd HH:mm" in the default time zone. A parse failure
            // jumps to the catch, which clears the date text; title, message and background are
            // already set.
            val sentDate = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(item.dateSent)
            // getTimeAgo receives the parsed date as epoch milliseconds.
            textViewDate.text = Util.getTimeAgo(mContext, sentDate.time)

        } catch (e: Exception) {
            // Clearing the date keeps a recycled row from showing the previous notification's
            // time.
            textViewDate.text = ""
            e.printStackTrace()
        }
    }
}

/*
 * Binds a chat room row. The constructor looks up the row's views and registers the holder itself
 * as the row's click listener. setData shows the vehicle model as the title, the sender name, a
 * relative time and a background chosen by status. createdAt is parsed with "yyyy-MM-dd HH:mm",
 * and its epoch milliseconds are passed to Util.getTimeAgo.
 */
package br.com.melmera.socarrao.viewholder.chat

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.ChatRoom
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.viewholder.MasterViewHolder
import java.text.SimpleDateFormat

class ChatRoomViewHolder(view: View, context: Context) : MasterViewHolder(view, context) {
    /**
     * Holds the runtime class's simple name and is evaluated once per instance.
     */
    val TAG: String = javaClass.simpleName
     private var relativeLayoutItem : RelativeLayout
     private var textViewTitle : TextView
     private var textViewSender : TextView
     private var textViewDate : TextView

    init {
        //ViewHolder Referece
        relativeLayoutItem = view.findViewById(R.id.relativeLayoutItem)
        textViewTitle = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewTitle)
        textViewSender = view.findViewById(R.id.textViewSender)
        textViewDate = view.findViewById(R.id.textViewDate)
        // Passing this requires MasterViewHolder to be a View.OnClickListener; no onClick is
        // defined in this class.
        view.setOnClickListener(this)
    }

    fun setData(item: ChatRoom) {

        try {
            // The parse runs first, so a createdAt that is null or does not match the pattern
            // aborts the whole binding. The title, sender, date and background then keep whatever
            // the view last held.
            val p = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val date = p.parse(item.createdAt)
            val vehicle = item.vehicle
            // A null vehicle makes the title null, which the TextView shows as empty.
            textViewTitle.text = vehicle?.vehicleModel
            textViewSender.text = item.userName
            textViewDate.text = Util.getTimeAgo(mContext, date.time)

            // Status 1 gets the highlighted background
            if(item.status == 1){
                relativeLayoutItem.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bg_status_message_read))
            }else{
                // Any status other than 1 gets white, including 0 and negative values.
                relativeLayoutItem.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}

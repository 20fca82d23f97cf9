/*
 * Holds references to a contact card's photo, model, description, price, user name, email and
 * phone views for a TicketMessage item, looked up once when the holder is built.
 */
package br.com.melmera.socarrao.viewholder.chat

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.melmera.socarrao.entity.TicketMessage
import br.com.melmera.socarrao.viewholder.MasterViewHolder
import socarrao.devmaker.com.br.socarrao.R

/**
 * Looks up the same seven ids as ChatContactCardViewHolder, split across the same two R classes.
 */
class TicketContactCardViewHolder(view: View, context: Context): MasterViewHolder(view,context) {
    internal var imageViewPhoto: ImageView
    internal var textViewModel: TextView
    internal var textViewBrand: TextView
    internal var textViewPrice: TextView
    internal var textViewUserName: TextView
    internal var textViewUserEmail: TextView
    internal var textViewPhone: TextView

    init {
        imageViewPhoto = view.findViewById(R.id.imageViewPhoto)
        textViewModel = view.findViewById(R.id.textViewModel)
        // The brand field points at the view whose id is textViewDescription, as in
        // ChatContactCardViewHolder.
        textViewBrand = view.findViewById(R.id.textViewDescription)
        textViewPrice = view.findViewById(R.id.textViewPrice)
        // These two ids come from the br.com.melmera.socarrao R class, the rest from
        // socarrao.devmaker.com.br.socarrao.R.
        textViewUserName = view.findViewById(br.com.melmera.socarrao.R.id.textViewUserName)
        textViewUserEmail = view.findViewById(br.com.melmera.socarrao.R.id.textViewUserEmail)
        textViewPhone = view.findViewById(R.id.textViewPhone)
    }

    fun setData(item: TicketMessage) {

    }

}

/*
 * Binds one Vehicle to a favorite card: the photo or a placeholder, the year pair, model, brand
 * and price, the contact buttons that apply, and a spotlight strip chosen from the promotion
 * fields. On every call, setData sets every button visibility and both spotlight strips again from
 * the vehicle, so a reused holder shows no leftovers there. Taps on the whole card, the favorite
 * icon and the four contact buttons all reach this holder as their listener. An exception during
 * binding is printed and ends the binding early.
 */
package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.utils.Util
import socarrao.devmaker.com.br.socarrao.R

class FavoriteCardViewHolder(
    itemView: View,
    context: Context) : MasterViewHolder(itemView, context) {

    val TAG: String = javaClass.simpleName

    private var imageViewPhoto: ImageView = itemView.findViewById(R.id.imageViewPhoto)
    private var imageViewFavorite: ImageView = itemView.findViewById(br.com.melmera.socarrao.R.id.imageViewFavorite)
    private var textViewYear: TextView = itemView.findViewById(br.com.melmera.socarrao.R.id.textViewStret)
    private var textViewModel: TextView = itemView.findViewById(R.id.textViewModel)
    private var textViewBrand: TextView = itemView.findViewById(R.id.textViewDescription)
    private var textViewPrice: TextView = itemView.findViewById(R.id.textViewPrice)
    private var buttonWhatsApp: ImageButton = itemView.findViewById(R.id.buttonWhatsApp)
    private var buttonPhone: Button = itemView.findViewById(br.com.melmera.socarrao.R.id.buttonPhone)
    private var buttonMessage: Button = itemView.findViewById(br.com.melmera.socarrao.R.id.buttonMessage)
    private var buttonChat: Button = itemView.findViewById(br.com.melmera.socarrao.R.id.buttonChat)
    private var viewSpotlight: View = itemView.findViewById(br.com.melmera.socarrao.R.id.viewSpotlight)
    private var viewSpotlightSuper: View = itemView.findViewById(br.com.melmera.socarrao.R.id.viewSpotlightSuper)

    /**
     * The whole item view is a click target too, alongside the favorite icon and the contact
     * buttons.
     */
    init {
        itemView.setOnClickListener(this)
        imageViewFavorite.setOnClickListener(this)
        buttonWhatsApp.setOnClickListener(this)
        buttonPhone.setOnClickListener(this)
        buttonMessage.setOnClickListener(this)
        buttonChat.setOnClickListener(this)

    }

    fun setData(item: Vehicle){

        try{

            // Only the first photo is shown, joined to the base URL exactly as stored. A missing
            // base or an empty list falls back to the placeholder.
            if(item.vehiclePhotoUrl != null
                && item.vehiclePhotoList != null
                && item.vehiclePhotoList!!.isNotEmpty()){

                val photoPath = item.vehiclePhotoList

                super.loadImage(
                    imageViewPhoto,
                    item.vehiclePhotoUrl + photoPath!![0],
                    0,
                    true)

            } else {
                imageViewPhoto
                    .setImageDrawable(
                        ContextCompat.getDrawable(mContext,
                            br.com.melmera.socarrao.R.drawable.no_vehicle_photo))

            }

            // Shows fabrication year and model year separated by a slash, for example "2019/2020".
            textViewYear.text = "${item.vehicleYearFabrication}/${item.vehicleYearModel}"
            textViewModel.text = item.vehicleModel
            textViewBrand.text = item.vehicleBrand
            val priceStr = item.vehiclePriceToShow().toString()
            textViewPrice.text = Util.formatMoneyFromString(priceStr)

            // A null or empty WhatsApp value hides that button. In the same way, an absent or
            // empty phone list hides the phone button.
            if(item.userWhatsapp.isNullOrEmpty()){
                buttonWhatsApp.visibility = View.GONE
            } else {
                buttonWhatsApp.visibility = View.VISIBLE
            }

            if(item.vehiclePhoneList.isNullOrEmpty()){
                buttonPhone.visibility = View.GONE
            } else {
                buttonPhone.visibility = View.VISIBLE
            }

            // Exactly one of chat and message is shown. Chat appears only when the reseller info
            // reports hasChat as true; any other value, or no reseller info at all, shows message.
            item.resellerInfo?.let {
                when (it.hasChat){

                    true -> {
                        buttonChat.visibility = View.VISIBLE
                        buttonMessage.visibility = View.GONE
                    }
                    else -> {
                        buttonChat.visibility = View.GONE
                        buttonMessage.visibility = View.VISIBLE
                    }

                }
            } ?: run {
                // Not chat. Message only. Default
                buttonChat.visibility = View.GONE
                buttonMessage.visibility = View.VISIBLE
            }

            // Hide both spotlights first. Super takes precedence if visible
            viewSpotlight.visibility = View.GONE
            viewSpotlightSuper.visibility = View.GONE

            // The super badge takes precedence over sponsorship. For example, blackfriday 1 with
            // spotlightBf 0 fails the first test, but hotsiteFolder exactly "SuperDestaque" with
            // spotlightHs 2 passes the second, so the super strip shows whatever sponsorshipResult
            // is.
            if( (
                    // Se em BF, o SpotlightBF deve ser maior que 0
                    item.blackfriday == 1 && item.spotlightBf > 0
                    )
                || (
                    // Se no HS, tem que ser a SuperDestaque, e o SpotlightHS deve ser maior que 0
                    item.hotsiteFolder == "SuperDestaque" && item.spotlightHs > 0
                    ) ){

                // Exibir o selo SuperDestaque
                viewSpotlight.visibility = View.GONE
                viewSpotlightSuper.visibility = View.VISIBLE

            } else if (item.sponsorshipResult > 0) {

                // Se contratou PATROCÍNIO
                when (item.sponsorshipResult) {
                    // The sponsorship level picks the strip color: 1 is bronze, 2 silver and 3
                    // gold. For example, sponsorshipResult 2 gives a silver strip.
                    1 ->
                        viewSpotlight.setBackgroundColor(
                            ContextCompat.getColor(mContext,
                                br.com.melmera.socarrao.R.color.spotlight_card_bronze))
                    2 ->
                        viewSpotlight.setBackgroundColor(
                            ContextCompat.getColor(mContext,
                                br.com.melmera.socarrao.R.color.spotlight_card_silver))
                    3 ->
                        viewSpotlight.setBackgroundColor(
                            ContextCompat.getColor(mContext,
                                br.com.melmera.socarrao.R.color.spotlight_card_gold))
                    else -> {}
                }

                // The plain strip shows for any positive sponsorship. When neither condition
                // holds, both strips stay hidden from the reset above.
                viewSpotlight.visibility = View.VISIBLE
                viewSpotlightSuper.visibility = View.GONE
            }

        } catch (e: Exception){
            e.printStackTrace()
        }

    }
}

/*
 * Binds a vehicle contact card in a chat list. The constructor looks up the card's views once, and
 * setData fills the photo, model, brand, price and reseller name from a Vehicle. The photo is
 * loaded through the inherited loadImage when a base URL and at least one photo name exist;
 * otherwise a placeholder drawable is shown. All binding runs inside one try block, so a failure
 * partway through leaves the remaining views with whatever they held before.
 */
package br.com.melmera.socarrao.viewholder.chat

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.viewholder.MasterViewHolder
import socarrao.devmaker.com.br.socarrao.R

class ChatContactCardViewHolder(view: View, context: Context): MasterViewHolder(view,context){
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
        // The brand is shown in the view whose id is textViewDescription.
        textViewBrand = view.findViewById(R.id.textViewDescription)
        textViewPrice = view.findViewById(R.id.textViewPrice)
        // These two ids come from the br.com.melmera.socarrao R class, the rest from
        // socarrao.devmaker.com.br.socarrao.R.
        textViewUserName = view.findViewById(br.com.melmera.socarrao.R.id.textViewUserName)
        textViewUserEmail = view.findViewById(br.com.melmera.socarrao.R.id.textViewUserEmail)
        textViewPhone = view.findViewById(R.id.textViewPhone)
    }

    fun setData(vehicle: Vehicle) {
        try {
            if(vehicle.vehiclePhotoUrl != null && vehicle.vehiclePhotoList != null && vehicle.vehiclePhotoList!!.size > 0){
                // The path is the base URL joined directly to the first photo name with no
                // separator added, so a base of "host/photos/" and a name of "a.jpg" give
                // "host/photos/a.jpg".
                val path = vehicle.vehiclePhotoUrl + vehicle.vehiclePhotoList!!.get(0)
                super.loadImage(imageViewPhoto, path, 0,true)
            }else{
                imageViewPhoto.setImageDrawable(ContextCompat.getDrawable(mContext,br.com.melmera.socarrao.R.drawable.no_vehicle_photo))
            }

            textViewModel.text = vehicle.vehicleModel
            textViewBrand.text = vehicle.vehicleBrand
            // The formatter receives the price's string form, not the number itself.
            textViewPrice.text = Util.formatMoneyFromString(vehicle.vehiclePriceToShow().toString())
            textViewUserName.text = vehicle.vehicleReseller
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Fills one vehicle search-result card from a Vehicle and lets the user toggle that vehicle as a
 * favourite. setData writes every label, badge and button state and installs the favourite icon's
 * click listener for the item just bound. A favourite click either opens the login screen or calls
 * the add or remove web request. Each request's success callback updates the Vehicle object, the
 * local favourite store and, if the card still shows that vehicle, the icon. boundItem is the
 * shared state that lets these late callbacks know whether the holder has since been rebound to
 * another vehicle.
 */
package br.com.melmera.socarrao.viewholder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import br.com.melmera.socarrao.dao.LocalFavoriteDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.response.DataResponseFavorite
import br.com.melmera.socarrao.rest.webservice.FavoriteWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.user.LoginActivity
import br.com.melmera.socarrao.utils.Util

import socarrao.devmaker.com.br.socarrao.R

/**
 * Card views are looked up once here; setData may run many times on the same holder as the list
 * recycles it.
 */
class VehicleCardViewHolder(view: View, context: Context) : MasterViewHolder(view, context) {

    val TAG: String = this.javaClass.simpleName

    private var imageViewPhoto: ImageView = view.findViewById(R.id.imageViewPhoto)
    private var imageViewFavorite: ImageView = view.findViewById(R.id.imageViewFavorite)
    private var textViewPhotosCount: TextView = view.findViewById(R.id.textViewPhotosCount)
    private var textViewModel: TextView = view.findViewById(R.id.textViewModel)
    /**
     * Shows the brand, although the layout id it looks up is textViewDescription.
     */
    private var textViewBrand: TextView = view.findViewById(R.id.textViewDescription)
    private var textViewPrice: TextView = view.findViewById(R.id.textViewPrice)
    private var textViewInstallment: TextView = view.findViewById(R.id.textViewInstallment)
    /**
     * Shows the fabrication/model years, although the layout id it looks up is textViewStret.
     */
    private var textViewYear: TextView = view.findViewById(R.id.textViewStret)
    private var textViewGear: TextView = view.findViewById(R.id.textViewGear)
    private var textViewKm: TextView = view.findViewById(R.id.textViewKm)
    private var textViewFuel: TextView = view.findViewById(R.id.textViewFuel)
    private var textViewAnnouncedBy: TextView = view.findViewById(R.id.textViewAnnouncedBy)
    private var textViewReseller: TextView = view.findViewById(R.id.textViewReseller)
    private var textViewFinaciamento: TextView = view.findViewById(R.id.textViewFinaciamento)
    private var buttonWhatsApp: ImageButton = view.findViewById(R.id.buttonWhatsApp)
    private var buttonPhone: Button = view.findViewById(R.id.buttonPhone)
    private var buttonMessage: Button = view.findViewById(R.id.buttonMessage)
    private var buttonChat: Button = view.findViewById(R.id.buttonChat)
    private var linearLayoutFinancing: LinearLayout = view.findViewById(R.id.linearLayoutFinancing)
    private var viewSpotlight: View = view.findViewById(R.id.viewSpotlight)
    private var viewSpotlightSuper: View = view.findViewById(R.id.viewSpotlightSuper)
    private var viewCampaign: LinearLayout = view.findViewById(R.id.viewCampaign)
    private var imgBlack: ImageView = view.findViewById(R.id.imgBlack)
    /**
     * The vehicle passed to the latest setData call; favourite callbacks compare against it by
     * identity, not equality.
     */
    private var boundItem: Vehicle? = null

    /**
     * The card and its contact and financing views all report clicks to this holder; the favourite
     * icon is left out because setData gives it a listener per item.
     */
    init {
        view.setOnClickListener(this)
        buttonWhatsApp.setOnClickListener(this)
        buttonPhone.setOnClickListener(this)
        buttonMessage.setOnClickListener(this)
        buttonChat.setOnClickListener(this)
        linearLayoutFinancing.setOnClickListener(this)
    }

    /**
     * All binding runs inside one try block, so an exception midway leaves the later views showing
     * whatever an earlier binding set.
     */
    fun setData(activity: Activity, item: Vehicle, position: Int) {
        boundItem = item
        try {
            var quantity = 0
            // The count stays 0 unless both the base URL and a non-empty photo list exist; the
            // shown photo is the base URL joined to the first list entry, e.g. ".../photos/" +
            // "1.jpg".
            if (item.vehiclePhotoUrl != null && item.vehiclePhotoList != null) {
                if (item.vehiclePhotoList!!.size > 0) {
                    quantity = item.vehiclePhotoList!!.size
                    val vehiclePhotoUrl = item.vehiclePhotoUrl + item.vehiclePhotoList!!.get(0)
                    loadImage(imageViewPhoto, vehiclePhotoUrl, 0, true)
                } else {
                    imageViewPhoto.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.no_vehicle_photo))
                }
            } else {
                imageViewPhoto.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.no_vehicle_photo))
            }

            // quantity both picks the plural form and fills its placeholder, so a vehicle with no
            // photos gets the zero form with 0.
            textViewPhotosCount.text = mContext.resources.getQuantityString(R.plurals.search_result_label_photos, quantity, quantity)
            textViewModel.text = item.vehicleModel
            textViewBrand.text = item.vehicleBrand
            // The value from vehiclePriceToShow() is turned into a string before money formatting.
            textViewPrice.text = Util.formatMoneyFromString(item.vehiclePriceToShow().toString())

            // Only a campaign value of exactly 1 shows the banner; every other value hides it.
            if (item.campaign == 1) {
                viewCampaign.visibility = View.VISIBLE;
            } else {
                viewCampaign.visibility = View.GONE;
            }

            if (item.typePriceId == Vehicle.TypePrice.parcelado.value) {
                // The installment amount is added with a leading space only when positive, e.g. 12
                // gives " 12", while 0 passes an empty string so the template shows no amount.
                var installmentText = mContext.getString(R.string.vehicle_view_installment_value, if (item.installmentPayment > 0) " " + item.installmentPayment else "")
                textViewInstallment.text = installmentText
                textViewInstallment.visibility = View.VISIBLE
            } else {
                textViewInstallment.visibility = View.GONE
            }

            // Renders as "fabrication/model", e.g. 2019 and 2020 give "2019/2020".
            textViewYear.text = "${item.vehicleYearFabrication}/${item.vehicleYearModel}"
            // A null or empty gear is shown as "-".
            textViewGear.text = if (Util.isNullOrEmpty(item.gear)) "-" else item.gear
            // The formatted mileage gets a "km" suffix with no space, e.g. "45.000km" if
            // formatThousand groups with dots.
            textViewKm.text = Util.formatThousand(item.vehicleKm) + "km"
            textViewFuel.text = item.vehicleFuel

            // Private sellers are shown by first name only
            var announcedBy: String
            var reseller: String?
            if (item.vehiclePrivate == 1) {
                announcedBy = mContext.getString(R.string.label_private)
                reseller = Util.getFirstName(item.vehicleReseller)
            } else {
                announcedBy = mContext.getString(R.string.label_reseller)
                reseller = item.vehicleReseller
            }

            textViewAnnouncedBy.text = announcedBy
            textViewReseller.text = reseller

            if (item.isFavorite) {
                imageViewFavorite.setImageResource(R.drawable.ic_svg_favorite_active)
            } else {
                imageViewFavorite.setImageResource(R.drawable.ic_svg_favorite)
            }
            // A new listener is set on each bind, capturing this item and activity; it reads
            // item.isFavorite at click time, so a state changed by an earlier callback decides
            // whether the next click adds or removes.
            imageViewFavorite.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    var userData: UserData? = LocalUserDao.getUser(mContext)
                    // A favourite request needs a stored user with a non-null user object;
                    // otherwise the login screen is opened.
                    if (userData != null && userData?.user !== null) {
                        if (item.isFavorite) {
                            postRemoveFavoriteWS(userData?.user!!.id, item)
                        } else {
                            postAddFavoriteWS(userData?.user!!.id, item)
                        }
                    } else {
                        with(Intent(mContext, LoginActivity::class.java)) {
                            this.putExtra("extraIsCloseLogin", true)
                            // The login screen is started through the activity with request code 1
                            // and the extraIsCloseLogin flag, so the activity receives its result.
                            activity.startActivityForResult(this, 1)
                        }
                    }
                }
            })


            // A null or empty WhatsApp number hides the button.
            if (item.userWhatsapp.isNullOrEmpty()) {
                buttonWhatsApp.visibility = View.GONE
            } else {
                buttonWhatsApp.visibility = View.VISIBLE
            }

            // Both a null and an empty phone list hide the call button.
            if (item.vehiclePhoneList == null || item.vehiclePhoneList?.isEmpty() == true) {
                buttonPhone.visibility = View.GONE
            } else {
                buttonPhone.visibility = View.VISIBLE
            }

            // Exactly one of chat and message is visible: chat only when reseller info exists and
            // reports chat support.
            if (item.resellerInfo != null && item.resellerInfo!!.hasChat) {
                buttonChat.visibility = View.VISIBLE
                buttonMessage.visibility = View.GONE
            } else {
                buttonChat.visibility = View.GONE
                buttonMessage.visibility = View.VISIBLE
            }

            // The financing row appears only for a cash (avista) price from a reseller and shows
            // the formatted down-payment value as " Ou <value> + ".
            if (item.typePriceId == Vehicle.TypePrice.avista.value && item.vehiclePrivate == Vehicle.VehiclePrivate.isRevendedora.value) {
                linearLayoutFinancing.visibility = View.VISIBLE
                textViewFinaciamento.text = " Ou " + Util.formatMoneyFromString(item.vehiclePriceInput.toString()) + " + "
            } else {
                linearLayoutFinancing.visibility = View.GONE
            }

            // All three highlight views are hidden first, so a recycled card never keeps the
            // previous vehicle's highlight.
            viewSpotlight.visibility = View.GONE
            viewSpotlightSuper.visibility = View.GONE
            imgBlack.visibility = View.GONE
            // Because && binds tighter than ||, the super highlight appears for a Black Friday
            // item with spotlightBf above 0 or for a "SuperDestaque" hotsite item with spotlightHs
            // above 0; sponsorship is only checked when neither holds.
            if (item.blackfriday == 1 && item.spotlightBf > 0 || item.hotsiteFolder == "SuperDestaque" && item.spotlightHs > 0) {
                viewSpotlight.visibility = View.GONE
                viewSpotlightSuper.visibility = View.VISIBLE
            } else if (item.sponsorshipResult > 0) {
                // Sponsorship level: 1 = bronze, 2 = silver, 3 = gold
                when (item.sponsorshipResult) {
                    3 -> {
                        viewSpotlight.setBackgroundColor(ContextCompat.getColor(mContext, R.color.spotlight_card_gold))
                    }
                    2 -> {
                        viewSpotlight.setBackgroundColor(ContextCompat.getColor(mContext, R.color.spotlight_card_silver))
                    }
                    1 -> {
                        viewSpotlight.setBackgroundColor(ContextCompat.getColor(mContext, R.color.spotlight_card_bronze))
                    }
                }
                viewSpotlight.visibility = View.VISIBLE
                viewSpotlightSuper.visibility = View.GONE
                imgBlack.visibility = View.GONE
            }

        } catch (e: Exception) {
            // The error is only printed; the caller is not told that binding stopped early.
            e.printStackTrace()
        }
    }

    /**
     * A new client is made per request; on success the vehicle is marked favourite, so its next
     * click removes it. The icon changes only if the holder still shows this same object, a toast
     * confirms, and the id is stored locally. On error only the server message is shown and no
     * state changes.
     */
    private fun postAddFavoriteWS(userId: Int, vehicle: Vehicle) {
        val favoriteWebClient = FavoriteWebClient()
        favoriteWebClient.postAddFavorite(mContext, vehicle.vehicleId, userId, object : ICallbackRequest<DataResponseFavorite> {
            override fun onSuccess(response: DataResponseFavorite) {
                vehicle.isFavorite = true
                if (boundItem === vehicle) imageViewFavorite.setImageResource(R.drawable.ic_svg_favorite_active)
                Util.showShortToastMessage(mContext, mContext.getString(R.string.favorite_msg_success_add))
                LocalFavoriteDao.addFavorite(mContext, vehicle.vehicleId)
            }
            override fun onError(message: String) {
                Util.showShortToastMessage(mContext, message)
            }
        })
    }

    /**
     * Mirrors the add request: on success the vehicle is unmarked, the icon resets only while this
     * object is still bound, a toast confirms and the local id is removed. On error only the
     * message is shown.
     */
    private fun postRemoveFavoriteWS(userId: Int, vehicle: Vehicle) {
        val favoriteWebClient = FavoriteWebClient()
        favoriteWebClient.postRemoveFavorite(mContext, vehicle.vehicleId, userId, object : ICallbackRequest<DataResponseFavorite> {
            override fun onSuccess(response: DataResponseFavorite) {
                vehicle.isFavorite = false
                if (boundItem === vehicle) imageViewFavorite.setImageResource(R.drawable.ic_svg_favorite)
                Util.showShortToastMessage(mContext, mContext.getString(R.string.favorite_msg_success_remove))
                LocalFavoriteDao.removeFavorite(mContext, vehicle.vehicleId)
            }

            override fun onError(message: String) {
                Util.showShortToastMessage(mContext, message)
            }
        })
    }
}

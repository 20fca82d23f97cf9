/*
 * Binds one vehicle record to a list row and lets the user favorite or unfavorite it from that
 * row. setData fills photo, model, year/km, price, financing, contact buttons and spotlight
 * styling, and records which Vehicle is on screen in boundVehicle. The favorite icon's click
 * either sends the user to login or calls one of the two web-service helpers. Those helpers use
 * boundVehicle, when the reply arrives, to decide whether this row may still be repainted. Row and
 * button clicks go to the onClick this holder inherits from MasterViewHolder.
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

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import br.com.melmera.socarrao.dao.LocalFavoriteDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.response.DataResponseFavorite
import br.com.melmera.socarrao.rest.webservice.FavoriteWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.user.LoginActivity
import br.com.melmera.socarrao.utils.Util

import java.util.Locale

import socarrao.devmaker.com.br.socarrao.R

/**
 * Each holder is reused for many vehicles as the list scrolls, so every bind must reset every view
 * it touches rather than rely on layout defaults.
 */
class VehicleListViewHolder(view: View, context: Context) : MasterViewHolder(view, context) {

    val TAG: String = VehicleListViewHolder::class.java.simpleName

    private val imageViewPhoto: ImageView = view.findViewById(R.id.imageViewPhoto)
    private val imageViewFavorite: ImageView = view.findViewById(br.com.melmera.socarrao.R.id.imageViewFavorite)
    private val textViewModel: TextView = view.findViewById(R.id.textViewModel)
    private val textViewBrand: TextView = view.findViewById(R.id.textViewDescription)
    private val textViewYearAndKm: TextView = view.findViewById(br.com.melmera.socarrao.R.id.textViewYearAndKm)
    private val textViewPrice: TextView = view.findViewById(R.id.textViewPrice)
    private val textViewYear: TextView = view.findViewById(br.com.melmera.socarrao.R.id.textViewStret)
    private val textViewKm: TextView = view.findViewById(br.com.melmera.socarrao.R.id.textViewKm)
    private val textViewFinaciamento: TextView = view.findViewById(br.com.melmera.socarrao.R.id.textViewFinaciamento)
    private val buttonWhatsApp: ImageButton = view.findViewById(R.id.buttonWhatsApp)
    private val buttonPhone: Button = view.findViewById(br.com.melmera.socarrao.R.id.buttonPhone)
    private val buttonMessage: Button = view.findViewById(br.com.melmera.socarrao.R.id.buttonMessage)
    private val buttonChat: Button = view.findViewById(br.com.melmera.socarrao.R.id.buttonChat)
    private val linearLayoutFinancing: LinearLayout = view.findViewById(br.com.melmera.socarrao.R.id.linearLayoutFinancing)
    private val viewSpotlight: View = view.findViewById(br.com.melmera.socarrao.R.id.viewSpotlight)
    private val imgBlack: ImageView = view.findViewById(br.com.melmera.socarrao.R.id.imgBlack)
    private val viewSpotlightSuper: View = view.findViewById(br.com.melmera.socarrao.R.id.viewSpotlightSuper)
    private val viewCampaign: LinearLayout = view.findViewById(br.com.melmera.socarrao.R.id.viewCampaign)
    /**
     * The vehicle currently shown by this row, replaced on every setData, so async favorite
     * replies can tell whether the row has since been rebound to another vehicle.
     */
    private var boundVehicle: Vehicle? = null

    /**
     * The listeners are registered once here, not per bind, because the inherited onClick can work
     * out the target vehicle at click time; the favorite icon is handled differently, in setData.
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
     * Any exception thrown while binding is caught and printed, which can leave this recycled row
     * showing values from its previous vehicle in the views not yet updated.
     */
    fun setData(activity: Activity, item: Vehicle, position: Int) {
        boundVehicle = item
        try {
            // The first photo's URL is built by concatenating the base URL with the first list
            // entry. A missing base URL or an empty or null list shows the placeholder drawable
            // instead, so a recycled row never keeps the old photo.
            if (item.vehiclePhotoUrl != null && item.vehiclePhotoList != null && item.vehiclePhotoList!!.size > 0) {
                val url = item.vehiclePhotoUrl + item.vehiclePhotoList!![0]
                super.loadImage(imageViewPhoto, url, 0, true)
            } else {
                imageViewPhoto.setImageDrawable(AppCompatResources.getDrawable(mContext, br.com.melmera.socarrao.R.drawable.no_vehicle_photo))
            }

            textViewModel.text = item.vehicleModel

            // Produces text like "2018/2019 - " followed by the thousand-formatted mileage and
            // "km"; null years are appended as the text "null" by StringBuilder.
            textViewYearAndKm.text = StringBuilder()
                .append(item.vehicleYearFabrication)
                .append("/")
                .append(item.vehicleYearModel)
                .append(" - ")
                .append(Util.formatThousand(item.vehicleKm))
                .append("km")

            // Suffix appended to the price for installment listings: with installmentPayment 12 it
            // is " (+ 12x)", with 0 or less it falls back to the lowercased installment label in
            // parentheses. Other price types get an empty suffix.
            var installment = ""
            if (item.typePriceId == Vehicle.TypePrice.parcelado.value) {
                val parc = mContext.getString(br.com.melmera.socarrao.R.string.label_installment).lowercase(Locale.getDefault())
                installment = " (+ ${if (item.installmentPayment > 0) "${item.installmentPayment}x" else parc})"
            }

            // vehiclePriceToShow is turned into a string before formatting, so the formatter
            // receives whatever that value's toString yields.
            textViewPrice.text = Util.formatMoneyFromString(item.vehiclePriceToShow().toString()) + installment

            if (item.campaign == 1) viewCampaign.visibility = View.VISIBLE else viewCampaign.visibility = View.GONE
            if (item.isFavorite) {
                imageViewFavorite.setImageResource(br.com.melmera.socarrao.R.drawable.ic_svg_favorite_active)
            } else {
                imageViewFavorite.setImageResource(br.com.melmera.socarrao.R.drawable.ic_svg_favorite)
            }

            // A new listener replaces the old one on every bind and captures this item and
            // activity, so a click always acts on the vehicle bound most recently.
            imageViewFavorite.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // With no stored user, the login screen opens for result with request code 1
                    // and the extraIsCloseLogin flag; the favorite is not changed until the user
                    // taps again after logging in.
                    val user = LocalUserDao.getUser(mContext)?.user
                    if (user != null) {
                        if (item.isFavorite) {
                            postRemoveFavoriteWS(user.id, item)
                        } else {
                            postAddFavoriteWS(user.id, item)
                        }
                    } else {
                        val intent = Intent(mContext, LoginActivity::class.java)
                        intent.putExtra("extraIsCloseLogin", true)
                        activity.startActivityForResult(intent, 1)
                    }
                }
            })

            // The financing line is shown only when all three conditions hold: the matching price
            // type, the matching private/reseller value and a category other than nautica; the
            // down-payment amount is followed by the installment suffix built above.
            if (item.typePriceId == Vehicle.TypePrice.avista.value
                && item.vehiclePrivate == Vehicle.VehiclePrivate.isRevendedora.value
                && item.categoryId != Vehicle.Category.nautica.value
            ) {
                linearLayoutFinancing.visibility = View.VISIBLE
                textViewFinaciamento.text = " Ou ${Util.formatMoneyFromString(item.vehiclePriceInput.toString())}$installment + "
            } else {
                linearLayoutFinancing.visibility = View.GONE
            }

            if (item.userWhatsapp.isNullOrEmpty()) {
                buttonWhatsApp.visibility = View.GONE
            } else {
                buttonWhatsApp.visibility = View.VISIBLE
            }

            if (item.vehiclePhoneList.isNullOrEmpty()) {
                buttonPhone.visibility = View.GONE
            } else {
                buttonPhone.visibility = View.VISIBLE
            }

            // Exactly one of chat and message is visible: chat when reseller info exists and
            // reports chat support, otherwise the plain message button.
            if (item.resellerInfo != null && item.resellerInfo!!.hasChat) {
                buttonChat.visibility = View.VISIBLE
                buttonMessage.visibility = View.GONE
            } else {
                buttonChat.visibility = View.GONE
                buttonMessage.visibility = View.VISIBLE
            }

            // All spotlight decorations are cleared first so a row recycled from a highlighted
            // vehicle does not keep its banner when neither branch below applies.
            viewSpotlight.visibility = View.GONE
            viewSpotlightSuper.visibility = View.GONE
            imgBlack.visibility = View.GONE

            // Super spotlight for Black Friday or "SuperDestaque" hotsite ads, otherwise a color per sponsorship tier
            if ((item.blackfriday == 1 && item.spotlightBf > 0) ||(item.hotsiteFolder == "SuperDestaque" && item.spotlightHs > 0)) {
                viewSpotlight.visibility = View.GONE
                viewSpotlightSuper.visibility = View.VISIBLE
            } else if (item.sponsorshipResult > 0) {
                // Values 1, 2 and 3 pick the bronze, silver and gold colors; any other positive
                // value still shows viewSpotlight but keeps whatever background it last had.
                when (item.sponsorshipResult) {
                    1 -> viewSpotlight.setBackgroundColor(ContextCompat.getColor(mContext, br.com.melmera.socarrao.R.color.spotlight_card_bronze))
                    2 -> viewSpotlight.setBackgroundColor(ContextCompat.getColor(mContext, br.com.melmera.socarrao.R.color.spotlight_card_silver))
                    3 -> viewSpotlight.setBackgroundColor(ContextCompat.getColor(mContext, br.com.melmera.socarrao.R.color.spotlight_card_gold))
                }
                viewSpotlight.visibility = View.VISIBLE
                viewSpotlightSuper.visibility = View.GONE
                imgBlack.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On success the shared Vehicle object is marked favorite, so later binds of it show the
     * active icon, and the id is added to the local favorite store. On error only a toast appears
     * and isFavorite stays unchanged.
     */
    private fun postAddFavoriteWS(userId: Int, vehicle: Vehicle) {
        FavoriteWebClient()
            .postAddFavorite(mContext, vehicle.vehicleId, userId,
            object : ICallbackRequest<DataResponseFavorite> {
                override fun onSuccess(response: DataResponseFavorite) {
                    vehicle.isFavorite = true
                    // Identity comparison with === skips the icon update if this holder was
                    // rebound to another vehicle while the request was pending, which would
                    // otherwise paint the wrong row.
                    if (boundVehicle === vehicle) imageViewFavorite.setImageResource(br.com.melmera.socarrao.R.drawable.ic_svg_favorite_active)
                    Util.showShortToastMessage(mContext, mContext.getString(br.com.melmera.socarrao.R.string.favorite_msg_success_add))
                    LocalFavoriteDao.addFavorite(mContext, vehicle.vehicleId)
                }
                override fun onError(message: String) {
                    Util.showShortToastMessage(mContext, message)
                }
            })
    }

    /**
     * Mirror of postAddFavoriteWS: success clears isFavorite and removes the id from the local
     * store, while an error leaves state as it was and only shows the message.
     */
    private fun postRemoveFavoriteWS(userId: Int, vehicle: Vehicle) {
        FavoriteWebClient()
            .postRemoveFavorite(mContext, vehicle.vehicleId, userId,
            object : ICallbackRequest<DataResponseFavorite> {
                override fun onSuccess(response: DataResponseFavorite) {
                    vehicle.isFavorite = false
                    // The same identity check as in postAddFavoriteWS keeps a late reply from
                    // changing the icon of a row now showing a different vehicle.
                    if (boundVehicle === vehicle) imageViewFavorite.setImageResource(br.com.melmera.socarrao.R.drawable.ic_svg_favorite)
                    Util.showShortToastMessage(mContext, mContext.getString(br.com.melmera.socarrao.R.string.favorite_msg_success_remove))
                    LocalFavoriteDao.removeFavorite(mContext, vehicle.vehicleId)
                }
                override fun onError(message: String) {
                    Util.showShortToastMessage(mContext, message)
                }
            })
    }
}

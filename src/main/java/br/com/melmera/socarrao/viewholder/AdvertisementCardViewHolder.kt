/*
 * Binds one Vehicle to an advertisement card: the photo or a placeholder, model, brand and
 * formatted price, the chosen plan with its payment status, the creation date, and up to four
 * statistic rows. All view lookups happen once, in the constructor, and setData can then be called
 * for each vehicle. Before filling them in, setData resets the plan labels, status icon and
 * statistic rows, so nothing from an earlier vehicle stays visible. Clicks on the photo, the show
 * and share buttons and the edit area all go to this holder as their listener. Any exception
 * during binding is printed, and fields not yet reached keep their previous content.
 */
package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.utils.Util
import socarrao.devmaker.com.br.socarrao.R

class AdvertisementCardViewHolder(
    itemView: View,
    context: Context
) : MasterViewHolder(itemView, context) {

    val TAG: String = javaClass.simpleName

    /**
     * Ids come from two R classes, the imported one and the fully qualified
     * br.com.melmera.socarrao.R, and each field uses whichever class it names. The fields are
     * non-null, so a lookup that finds no view fails here, during construction.
     */
    private var imageViewPhoto: ImageView = itemView.findViewById(R.id.imageViewPhoto)
    private var textViewModel: TextView = itemView.findViewById(R.id.textViewModel)
    private var textViewBrand: TextView = itemView.findViewById(R.id.textViewDescription)
    private var textViewPrice: TextView = itemView.findViewById(R.id.textViewPrice)
    private var textViewPlan: TextView = itemView.findViewById(br.com.melmera.socarrao.R.id.textViewPlan)
    private var imageViewStatus: ImageView = itemView.findViewById(br.com.melmera.socarrao.R.id.imageViewStatus)
    private var textViewStatus: TextView = itemView.findViewById(br.com.melmera.socarrao.R.id.textViewStatus)
    private var linearLayoutListed: LinearLayout = itemView.findViewById(br.com.melmera.socarrao.R.id.linearLayoutListed)
    private var linearLayoutProposals: LinearLayout = itemView.findViewById(br.com.melmera.socarrao.R.id.linearLayoutProposals)
    private var linearLayoutClicks: LinearLayout = itemView.findViewById(br.com.melmera.socarrao.R.id.linearLayoutClicks)
    private var linearLayoutPhones: LinearLayout = itemView.findViewById(br.com.melmera.socarrao.R.id.linearLayoutPhones)
    private var textViewListed: TextView = itemView.findViewById(R.id.textViewListed)
    private var textViewProposals: TextView = itemView.findViewById(R.id.textViewProposals)
    private var textViewClicks: TextView = itemView.findViewById(R.id.textViewClicks)
    private var textViewPhone: TextView = itemView.findViewById(R.id.textViewPhone)
    private var buttonShowAd: Button = itemView.findViewById(br.com.melmera.socarrao.R.id.buttonShowAd)
    private var buttonShare: Button = itemView.findViewById(br.com.melmera.socarrao.R.id.buttonShare)
    private var textViewCreatedAt: TextView = itemView.findViewById(br.com.melmera.socarrao.R.id.textViewCreatedAt)
    private var linearLayoutBtnEdit: LinearLayout = itemView.findViewById(br.com.melmera.socarrao.R.id.linearLayoutBtnEdit)

    /**
     * The holder itself is the listener for these four views, so its onClick decides what each tap
     * does; no other view in the card is wired here.
     */
    init {
        imageViewPhoto.setOnClickListener(this)
        buttonShowAd.setOnClickListener(this)
        buttonShare.setOnClickListener(this)
        linearLayoutBtnEdit.setOnClickListener(this)
    }

    fun setData(item: Vehicle) {
        try {

            // A photo loads only when both the base URL and a non-empty list exist. Only the first
            // entry is used, and it is appended directly to the base: for example, base "photos/"
            // with list ["a.jpg", "b.jpg"] loads "photos/a.jpg".
            if (item.vehiclePhotoUrl != null
                && item.vehiclePhotoList != null
                && item.vehiclePhotoList!!.size > 0
            ) {
                val photoPath = item.vehiclePhotoList!!
                super.loadImage(
                    imageViewPhoto,
                    item.vehiclePhotoUrl + photoPath[0],
                    0,
                    true
                )

            } else {
                // Setting the placeholder explicitly replaces any image left from a previously
                // bound vehicle.
                imageViewPhoto.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        br.com.melmera.socarrao.R.drawable.no_vehicle_photo
                    )
                )
            }
            textViewModel.text = item.vehicleModel
            textViewBrand.text = item.vehicleBrand
            val priceStr = item.vehiclePriceToShow().toString()
            textViewPrice.text = Util.formatMoneyFromString(priceStr)

            if (item.advertisement != null) {

                textViewPlan.text =
                    mContext.getString(
                        br.com.melmera.socarrao.R.string.advertisement_selected_plan,
                        item.advertisement!!.name
                    )


                // The status icon is hidden by default and is turned on only in the status 0
                // branch below.
                imageViewStatus.visibility = View.GONE

                // Each matched branch sets both the text and the color, so label and color agree.
                // For statuses 1 and 2 the icon stays hidden.
                when (item.advertisement!!.status) {

                    0 -> { // awaiting payment
                        imageViewStatus.visibility = View.VISIBLE

                        textViewStatus.text =
                            mContext.getString(br.com.melmera.socarrao.R.string.advertisement_status_waiting_payment)
                        textViewStatus.setTextColor(
                            ContextCompat.getColor(mContext, br.com.melmera.socarrao.R.color.statusRed)
                        )
                    }
                    1 -> { // active
                        textViewStatus.text =
                            mContext.getString(br.com.melmera.socarrao.R.string.label_active)
                        textViewStatus.setTextColor(
                            ContextCompat.getColor(mContext, br.com.melmera.socarrao.R.color.statusGreen)
                        )
                    }
                    2 -> { // inactive
                        textViewStatus.text =
                            mContext.getString(br.com.melmera.socarrao.R.string.label_inactive)
                        textViewStatus.setTextColor(
                            ContextCompat.getColor(mContext, br.com.melmera.socarrao.R.color.statusGrey)
                        )

                    }
                }
            } else {
                // Without an advertisement, the plan and status labels are cleared rather than
                // left over from a previous bind.
                textViewPlan.text = ""
                textViewStatus.text = ""
                imageViewStatus.visibility = View.GONE
            }

            // The creation date is first converted to day/month/year form and then inserted into a
            // formatted string resource.
            val formattedCreatedAt = Util.dateStrToPtBrStr(
                item.createdAt,
                "dd/MM/yyyy"
            )

            textViewCreatedAt.text = mContext
                .getString(
                    br.com.melmera.socarrao.R.string.advertisement_created_at,
                    formattedCreatedAt
                )

            // All four statistic rows start hidden, and each is shown only when its key appears in
            // the list. A null or empty list therefore leaves the whole section hidden.
            linearLayoutListed.visibility = View.GONE
            linearLayoutProposals.visibility = View.GONE
            linearLayoutClicks.visibility = View.GONE
            linearLayoutPhones.visibility = View.GONE

            item.statisticList?.apply {
                if (this.size > 0) {

                    for (statistic in this) {

                        // Keys are matched exactly and unknown keys are ignored. If a key repeats,
                        // the quantity from its last entry is the one that stays shown.
                        when (statistic.key) {

                            "listados" -> {

                                linearLayoutListed.visibility = View.VISIBLE
                                textViewListed.text = statistic.quantity.toString()
                            }
                            "chats" -> {

                                linearLayoutProposals.visibility = View.VISIBLE
                                textViewProposals.text = statistic.quantity.toString()
                            }
                            "clicados" -> {

                                linearLayoutClicks.visibility = View.VISIBLE
                                textViewClicks.text = statistic.quantity.toString()

                            }
                            "telefone" -> {
                                linearLayoutPhones.visibility = View.VISIBLE
                                textViewPhone.text = statistic.quantity.toString()
                            }

                        }

                    }

                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}

/*
 * Fills each vehicle advertisement row with the model line, formatted price, plan title, four
 * statistic counters and first photo, and wires six tap areas that each pass the row's item to its
 * own optional callback. The adapter forwards its callbacks and context into every ViewHolder it
 * creates, while the list itself comes from the base adapter's items. Items that are not
 * VehicleResponse leave the row untouched.
 */
package br.com.melmera.socarrao.advertisement.newAd.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.utils.BaseRecyclerViewAdapter
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.loadUrl

class AdsListRecyclerAdapter<T>(
    var context: Context,
    var clickListenerEdit: ((T) -> Unit)? = null,
    var clickListenerPlain: ((T) -> Unit)? = null,
    var clickListenerPhoto: ((T) -> Unit)? = null,
    var clickListenerShare: ((T) -> Unit)? = null,
    var clickListenerSell: ((T) -> Unit)? = null,
    var clickListenerDetails: ((T) -> Unit)? = null
) : BaseRecyclerViewAdapter<T, AdsListRecyclerAdapter.ViewHolder<T>>() {

    /**
     * Unlike the accessory list, every item is counted with no cap.
     */
    override fun getItemCount(): Int = items.size

    /**
     * Each holder keeps the callbacks held at creation time, so reassigning a listener property
     * later only reaches holders created afterwards.
     */
    override fun createViewHolder(view: View) = ViewHolder<T>(
        view,
        clickListenerEdit,
        clickListenerPlain,
        clickListenerPhoto,
        clickListenerShare,
        clickListenerSell,
        clickListenerDetails,
        context
    )

    override fun getLayoutResource() = R.layout.recycler_item_advertisement_new

    class ViewHolder<T>(
        itemView: View,
        private val clickListenerEdit: ((T) -> Unit)?,
        private val clickListenerPlain: ((T) -> Unit)?,
        private val clickListenerPhoto: ((T) -> Unit)?,
        private val clickListenerShare: ((T) -> Unit)?,
        private val clickListenerSell: ((T) -> Unit)?,
        private val clickListenerDetails: ((T) -> Unit)?,
        val context: Context
    ) :
        BaseRecyclerViewAdapter.BaseViewHolder<T>(itemView) {

        override fun bind(item: T) {
            if (item is VehicleResponse) {
                itemView.findViewById<TextView>(R.id.textViewModel).text =
                    "${item.brandString} ${item.version?.modelName} ${item.version?.version?.name}"

                itemView.findViewById<TextView>(R.id.textViewPrice).text =
                    Util.formatMoneyFromString(item.price)

                // The let block yields Unit, never null, so "Sem plano" appears only when ad is
                // null; an ad without plainAd sets a null title and leaves the description empty.
                item.ad?.let {
                    itemView.findViewById<TextView>(R.id.textViewDescription).text =
                        it.plainAd?.title
                } ?: run {
                    itemView.findViewById<TextView>(R.id.textViewDescription).text = "Sem plano"
                }

                // All four counters are reset to "0" before reading statistics because a recycled
                // row may still show another item's numbers; a key missing from the list stays at
                // zero.
                itemView.findViewById<TextView>(R.id.textViewPhone).text = "0"
                itemView.findViewById<TextView>(R.id.textViewProposals).text = "0"
                itemView.findViewById<TextView>(R.id.textViewClicks).text = "0"
                itemView.findViewById<TextView>(R.id.textViewListed).text = "0"
                item.statistic?.let { statisticList ->
                    for (statistic in statisticList) {
                        // Keys other than these four are ignored, and if a key repeats, the last
                        // entry's qnt wins.
                        when (statistic.key) {
                            "telefone" -> {
                                itemView.findViewById<TextView>(R.id.textViewPhone).text =
                                    statistic.qnt.toString()
                            }
                            "propostas" -> {
                                itemView.findViewById<TextView>(R.id.textViewProposals).text =
                                    statistic.qnt.toString()
                            }
                            "clicados" -> {
                                itemView.findViewById<TextView>(R.id.textViewClicks).text =
                                    statistic.qnt.toString()
                            }
                            "listados" -> {
                                itemView.findViewById<TextView>(R.id.textViewListed).text =
                                    statistic.qnt.toString()
                            }
                        }
                    }
                }

                // Only the first photo is shown, addressed by appending its entry to urlPhoto; a
                // null or empty photos list skips loading.
                if ((item.photos?.size ?: 0) > 0) {
                    itemView.findViewById<ImageView>(R.id.imageViewPhoto).loadUrl(
                        item.urlPhoto + item.photos?.first()
                    )
                }

                // Photos, share, sell, edit and plain listeners are set on every bind, and each
                // tap calls its callback only when one was given.
                itemView.findViewById<LinearLayout>(R.id.linearLayoutPhotos).setOnClickListener {
                    clickListenerPhoto?.invoke(item)
                }

                itemView.findViewById<LinearLayout>(R.id.linearLayoutShare).setOnClickListener {
                    clickListenerShare?.invoke(item)
                }
                itemView.findViewById<LinearLayout>(R.id.linearLayoutSell).setOnClickListener {
                    clickListenerSell?.invoke(item)
                }

                // Only status "1" shows the grouped details area and sets its tap handler; any
                // other status, including a null ad, hides the group.
                if (item.ad?.status == "1") {
                    itemView.findViewById<Group>(R.id.group).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.linearLayout2).setOnClickListener {
                        clickListenerDetails?.invoke(item)
                    }
                }else{
                    itemView.findViewById<Group>(R.id.group).visibility = View.GONE
                }

                itemView.findViewById<LinearLayout>(R.id.linearLayoutEdit).setOnClickListener {
                    clickListenerEdit?.invoke(item)
                }

                itemView.findViewById<LinearLayout>(R.id.linearLayoutPlain).setOnClickListener {
                    clickListenerPlain?.invoke(item)
                }
            }
        }
    }
}

/*
 * Supplies the item_card_plain layout and a holder factory to BaseRecyclerViewAdapter, and binds
 * PlainAd items into those cards. When the price string is exactly "0.00", the holder shows a
 * resale layout with an HTML description. Otherwise it shows a formatted price with duration and
 * spotlight days. Taps on the card or the row go to the optional click listener.
 */
package br.com.melmera.socarrao.advertisement.newAd.adapters

import android.content.Context
import android.text.Html
import android.view.View

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.model.PlainAd
import br.com.melmera.socarrao.utils.BaseRecyclerViewAdapter
import br.com.melmera.socarrao.utils.Util

import kotlinx.android.synthetic.main.item_card_plain.view.*

class PlainRecyclerAdapter<T>(var context: Context, var clickListener: ((T) -> Unit)? = null):
    BaseRecyclerViewAdapter<T, PlainRecyclerAdapter.ViewHolder<T>> (){

    override fun getLayoutResource(): Int = R.layout.item_card_plain

    // The listener is passed by value when the holder is made, so reassigning clickListener later
    // does not reach holders that already exist.
    override fun createViewHolder(view: View): ViewHolder<T> = ViewHolder(view, clickListener, context)

    class ViewHolder<T>(itemView: View, private val clickListener: ((T) -> Unit)?, val context: Context):
        BaseRecyclerViewAdapter.BaseViewHolder<T>(itemView){

        private val defaultLabelLine: CharSequence = itemView.labelLine.text

        override fun bind(item: T) {
            // Items that are not PlainAd are skipped entirely, and the recycled view keeps
            // whatever it showed before.
            if (item is PlainAd) {


                itemView.textViewTitle.text = item.title


                // This is a plain string comparison, so "0" or "0.0" still takes the priced
                // branch.
                if (item.price == "0.00"){
                    itemView.textViewPrice.text = "Revenda"
                    itemView.tvDayLine.visibility = View.GONE
                    itemView.labelLine.visibility = View.GONE
                    itemView.labelNumber.visibility = View.GONE
                    // The description is rendered as HTML into tvDayLin, which stays visible in
                    // this branch.
                    itemView.tvDayLin.text = Html.fromHtml((item as? PlainAd)?.description)
                }else {
                    itemView.textViewPrice.text = Util.formatMoneyFromString(item.price)
                    itemView.tvDayLine.visibility = View.VISIBLE
                    itemView.labelLine.visibility = View.VISIBLE
                    itemView.labelNumber.visibility = View.VISIBLE
                    itemView.labelLine.text = defaultLabelLine
                    itemView.tvDayLin.text = "${item.numberDays} Dias"
                    itemView.tvDayLine.text = "${item.spotlightDays} Dias"

                    // A value of zero overrides what was just set: with numberDays 30 and
                    // spotlightDays 0, the card shows the fixed label and the indeterminate-time
                    // text instead of "30 Dias", and the spotlight line is hidden.
                    if (item.spotlightDays == 0) {
                        itemView.labelLine.text = "Destaque at\u00e9 voc\u00ea vender"
                        itemView.tvDayLine.visibility = View.GONE
                        itemView.tvDayLin.text = "Tempo indeterminado"
                    }
                }

                // Both listeners are reset on every bind, so each invokes the listener with the
                // item currently bound, not one from an earlier position.
                itemView.cardViewCar.setOnClickListener {
                    clickListener?.invoke(item)
                }

                itemView.setOnClickListener{
                    clickListener?.invoke(item)
                }


            }
        }

    }
}

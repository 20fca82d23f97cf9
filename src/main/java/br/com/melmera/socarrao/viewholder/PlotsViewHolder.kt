/*
 * Binds a FinancialResult row. It shows the count of partials, their money-formatted amount, and a
 * rate percentage that is visible only when showRates is set.
 */
package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.FinancialResult
import br.com.melmera.socarrao.utils.Util

class PlotsViewHolder<T>(view: View, context: Context) : MasterViewHolder(view, context) {
    private val textViewPlots: TextView = view.findViewById(R.id.textViewPlots)
    private val textViewPrice: TextView = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewPrice)
    private val textViewRates: TextView = view.findViewById(R.id.textViewRates)

    fun setData(item: T) {
        try {
            if (item is FinancialResult) {
                // For numOfPartials 12 the text is "+ 12".
                textViewPlots.text = "+ " + item.numOfPartials.toString()
                // partials is converted to a string and then passed to formatMoneyFromString for
                // the money formatting.
                textViewPrice.text = Util.formatMoneyFromString(item.partials.toString())
                // The rate text is set even when the view is hidden below; a taxAmount of 1.5
                // shows as "1.5%".
                textViewRates.text = item.taxAmount.toString() + "%"

                if (item.showRates) {
                    textViewRates.visibility = View.VISIBLE
                }else{
                    textViewRates.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

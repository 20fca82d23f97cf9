/*
 * Binds one selectable filter row, a label plus a checkbox, for items of five entity types, and
 * reports taps on the row through the click handling inherited from MasterViewHolder. The adapter
 * calls setData on each bind. The label and checked state are read from whichever type the item
 * matches, and a checked row gets a highlighted label color.
 */
package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.Cities
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.Quiz
import br.com.melmera.socarrao.utils.capitalizeWords

class FilterItemViewHolder<T>(view: View, context: Context) : MasterViewHolder(view, context) {
    private val textViewName: TextView = view.findViewById(R.id.textViewName)
    private val checkBoxItem: CheckBox = view.findViewById(R.id.checkBoxItem)
    val TAG = javaClass.simpleName

    init {
        // A tap anywhere on the row reaches MasterViewHolder.onClick, which passes the row's
        // layout position to the listener set with setClickListener.
        view.setOnClickListener(this)
    }

    fun setData(item: T) {
        try {
            // An item of none of the five types keeps these defaults, so it shows an empty label
            // and an unchecked box.
            var label = ""
            var isChecked = false
            if (item is Accessory){
                label = item.name
                isChecked = item.isChecked
            }else
            if (item is Quiz){
                label = item.name
                isChecked = item.isChecked
            }else
            if (item is Color){
                label = item.name
                isChecked = item.isChecked
            }else
            if (item is Fuel){
                label = item.name
                isChecked = item.isChecked
            }else
            if (item is Cities){
                // City names are lowercased first and then passed to capitalizeWords.
                label = item.cidade.toLowerCase().capitalizeWords()
                isChecked = item.isChecked
            }

            textViewName.text = label
            checkBoxItem.isChecked = isChecked
            if (isChecked){
                textViewName.setTextColor(ContextCompat.getColor(mContext,R.color.buttonPrimary))
            }else{
                textViewName.setTextColor(ContextCompat.getColor(mContext,R.color.black_333))
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}

/*
 * Binds one selectable list row to an item of any of twelve entity types. setData pulls a label
 * and a checked flag from the item, writes both to the single radio button, and then picks the
 * text color from that checked state. The whole row view registers this holder as its click
 * listener.
 */
package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.View
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Accessory
import br.com.melmera.socarrao.entity.Brand
import br.com.melmera.socarrao.entity.City
import br.com.melmera.socarrao.entity.Color
import br.com.melmera.socarrao.entity.Door
import br.com.melmera.socarrao.entity.Fuel
import br.com.melmera.socarrao.entity.Gear
import br.com.melmera.socarrao.entity.Model
import br.com.melmera.socarrao.entity.Region
import br.com.melmera.socarrao.entity.Seat
import br.com.melmera.socarrao.entity.Version
import br.com.melmera.socarrao.entity.Year

/**
 *
 * Classe usada para exibir uma opção para seleção em lista com um botão de opção.
 * Esta classe deve ser usada embutida em uma
 * [androidx.recyclerview.widget.RecyclerView]
 */
class SelectOptionViewHolder<in T>(view: View, context: Context) : MasterViewHolder(view, context) {

    val TAG = this::class.java.simpleName

    private val radioButtonOption: RadioButton = view.findViewById(R.id.radioButtonOption)

    init {
        // The listener is set on the row view rather than the radio button, so a tap anywhere on
        // the row reaches this holder.
        view.setOnClickListener(this)
    }

    /**
     * Define os dados a serem exibidos no botão de opção
     * @param [item] Objeto que permitirá extrair informações para exibição na tela
     */
    fun setData(item: T){
        try {
            // These defaults remain if the item is null or matches none of the listed types: the
            // button then shows empty text and is unchecked.
            var name = ""
            var checked = false
            when (item) {
                is Brand -> {
                    // Brand is the only branch whose name can be null, and it falls back to an
                    // empty label.
                    name = item.name ?: ""
                    checked = item.isChecked
                }
                is Model -> {
                    name = item.name
                    checked = item.isChecked
                }
                is Version -> {
                    name = item.name
                    checked = item.isChecked
                }
                is Year -> {
                    // Year has no name, so the number becomes the label; a year of 2015 shows
                    // "2015".
                    name = "${item.year}"
                    checked = item.isChecked
                }
                is Accessory -> {
                    name = item.name
                    checked = item.isChecked
                }
                is Color -> {
                    name = item.name
                    checked = item.isChecked
                }
                is Fuel -> {
                    name = item.name
                    checked = item.isChecked
                }
                is Door -> {
                    name = item.name
                    checked = item.isChecked
                }
                is Gear -> {
                    name = item.name
                    checked = item.isChecked
                }
                is Seat -> {
                    name = item.name
                    checked = item.isChecked
                }
                is Region -> {
                    name = item.name
                    checked = item.isChecked
                }
                is City -> {
                    name = item.name
                    checked = item.isChecked
                }
            }

            this.radioButtonOption.text = name
            this.radioButtonOption.isChecked = checked

            // The color is read back from the button after it is checked. Both branches set a
            // color, so a recycled row does not keep the previous item's highlight.
            if(this.radioButtonOption.isChecked)
                this.radioButtonOption.setTextColor(ContextCompat.getColor(this.mContext!!, R.color.buttonPrimary))
            else
                this.radioButtonOption.setTextColor(ContextCompat.getColor(this.mContext!!, R.color.black_333))

        }catch (e: Exception){
            // Any failure is only printed, and binding stops where it failed, leaving whatever was
            // already set on the button.
            e.printStackTrace()
        }

    }

}

package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Region

/**
 *
 * Classe usada para exibir uma card de região com o DDD e a descrição.
 * Esta classe deve ser usada embutida em uma
 * [androidx.recyclerview.widget.RecyclerView]
 */
class RegionCardViewHolder(view: View, context: Context) : MasterViewHolder(view, context) {

    val TAG = this::class.java.simpleName

    private val textViewDDD: TextView = view.findViewById(R.id.textViewDDD)
    private val textViewRegion: TextView = view.findViewById(R.id.textViewRegion)

    init {
        // The whole card is clickable, and clicks go to this holder's own click handler.
        view.setOnClickListener(this)
    }

    /**
     * Define os dados a serem exibidos na card
     * @param item Objeto que permitirá extrair informações para exibição na card
     */
    fun setData(item: Region){
        // Any binding error is only printed, so the card may keep text from the item it showed
        // before.
        try {
            this.textViewDDD.text = item.cityDDD.toString()
            this.textViewRegion.text = item.description
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

}

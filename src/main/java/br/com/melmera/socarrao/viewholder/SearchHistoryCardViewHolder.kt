package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter

import socarrao.devmaker.com.br.socarrao.R

/**
 *
 * Classe usada para exibir uma card do histórico de buscas, com título, descrição e até três fotos.
 * Esta classe deve ser usada embutida em uma
 * [androidx.recyclerview.widget.RecyclerView]
 */
class SearchHistoryCardViewHolder(view: View, context: Context) : MasterViewHolder(view, context) {

    val TAG = this::class.java.simpleName

    private val textViewTitle: TextView = view.findViewById(R.id.textViewTitle)
    private val imageViewRemove: ImageView = view.findViewById(R.id.imageViewRemove)
    private val linearLayoutPhotos: LinearLayout = view.findViewById(R.id.linearLayoutPhotos)
    private val imageViewPhoto1: ImageView = view.findViewById(br.com.melmera.socarrao.R.id.imageViewPhoto1)
    private val imageViewPhoto2: ImageView = view.findViewById(br.com.melmera.socarrao.R.id.imageViewPhoto2)
    private val imageViewPhoto3: ImageView = view.findViewById(br.com.melmera.socarrao.R.id.imageViewPhoto3)
    private val textViewDescription: TextView = view.findViewById(R.id.textViewDescription)
    private val buttonSearch: Button = view.findViewById(br.com.melmera.socarrao.R.id.buttonSearch)

    /**
     * Only the remove icon and the search button are clickable, not the whole card. Both share
     * this holder's handler, which has to tell them apart by the clicked view.
     */
    init {
        this.imageViewRemove.setOnClickListener(this)
        this.buttonSearch.setOnClickListener(this)
    }

    /**
     * Define os dados a serem exibidos nos componentes da view
     * [item] Objeto que permitirá extrair informações para exibição nos componentes da view
     */
    fun setData(item: VehicleSearchFilter){

        try {
            this.textViewTitle.text = item.getFilterTitle(mContext)
            // mContext!! throws when the context is null. The catch below then leaves the new
            // title in place but keeps the description and photo visibility from the previous
            // binding.
            this.textViewDescription.text = item.getFilterDescrition(this.mContext!!)
            // Hide every photo slot before showing any, so a recycled holder never shows photos
            // from an earlier item.
            this.linearLayoutPhotos.visibility = View.GONE
            this.imageViewPhoto1.visibility = View.GONE
            this.imageViewPhoto2.visibility = View.GONE
            this.imageViewPhoto3.visibility = View.GONE

            val mPhotoResultList: List<String>? = item.photoResultList
            if(mPhotoResultList != null && mPhotoResultList.size > 0){
                var mImageView: ImageView
                val total: Int = mPhotoResultList.size

                // Index 0 goes to photo1, 1 to photo2, and 2 to photo3. URLs past the third
                // are not shown.
                for(index in 0 until minOf(total, 3)){

                    mImageView = this.imageViewPhoto1

                    if (index == 1)
                        mImageView = this.imageViewPhoto2
                    else if (index == 2)
                        mImageView = this.imageViewPhoto3

                    mImageView.visibility = View.VISIBLE

                    loadImage(mImageView, mPhotoResultList[index], 0, true)

                }//end for

                // The photo row appears only when the list has at least one URL. A null or empty
                // list leaves it hidden.
                this.linearLayoutPhotos.visibility = View.VISIBLE
            }//end if

        }catch (e: Exception){
            e.printStackTrace()
        }

    }

}

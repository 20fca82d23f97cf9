/*
 * Binds a magazine entry's title and picture. An item that is not an ItemMagazine is ignored, and
 * the row keeps whatever it showed before.
 */
package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.melmera.socarrao.entity.ItemMagazine
import com.squareup.picasso.Picasso
import socarrao.devmaker.com.br.socarrao.R

class MagazineViewHolder<T>(view: View, context: Context) : MasterViewHolder(view, context) {
    private val textViewTitle: TextView = view.findViewById(R.id.textViewTitle)
    private val imageViewPhoto: ImageView = view.findViewById(R.id.imageViewPhoto)

    fun setData(item: T){
        try {
            if (item is ItemMagazine){
                // The title is parsed as HTML, so markup and entities in it render as styled text.
                textViewTitle.text = Html.fromHtml(item.title)

                // If Picasso fails to load the image URL, the default no-image drawable is shown
                // instead.
                Picasso.get().load(item.midia.imageUrl)
                    .error(br.com.melmera.socarrao.R.drawable.no_image_default)
                    .into(imageViewPhoto)

            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}

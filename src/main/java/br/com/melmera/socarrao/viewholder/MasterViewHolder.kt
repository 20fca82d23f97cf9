/*
 * Base holder for the app's list rows. It keeps the Context that subclasses use for resources,
 * forwards row clicks to an optional listener along with the row's layout position, and offers a
 * Picasso loader with preset sizes. Subclasses register the holder itself as a view's click
 * listener, and the listener arrives through setClickListener.
 */
package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.utils.IMyOnItemClickListener
import br.com.melmera.socarrao.utils.Util
import com.squareup.picasso.Picasso

open class MasterViewHolder(itemView: View, var mContext: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    var myOnItemClickListener: IMyOnItemClickListener? = null

    @Retention(AnnotationRetention.SOURCE)
    annotation class ImageSize {
        companion object {
            const val NONE = 0
            const val THUMB = 1
            const val LAND = 2
            const val FULL = 3
        }
    }

    override fun onClick(v: View) {
        // With no listener set, clicks are ignored.
        myOnItemClickListener?.onItemClick(v, layoutPosition)
    }

    fun setClickListener(myOnItemClickListener: IMyOnItemClickListener?) {
        this.myOnItemClickListener = myOnItemClickListener
    }

    /**
     * When Util.isNullOrEmpty rejects the URL, nothing is loaded and the view is left as it is.
     * imageSize takes an ImageSize constant, and NONE or any other value skips resizing. For
     * THUMB, a 1000x800 source is center-cropped to 200x200, while onlyScaleDown keeps a smaller
     * source from being enlarged.
     */
    fun loadImage(imageView: ImageView, urlImage: String, imageSize: Int, isSetErrorImage: Boolean) {
        try {
            if (!Util.isNullOrEmpty(urlImage)) {
                val creator = Picasso.get().load(urlImage)
                if (isSetErrorImage) {
                    creator.error(R.drawable.no_vehicle_photo)
                }
                when (imageSize) {
                    ImageSize.THUMB -> {
                        creator.resize(200, 200).onlyScaleDown().centerCrop()
                    }
                    ImageSize.LAND -> {
                        creator.resize(540, 360).onlyScaleDown().centerCrop()
                    }
                    ImageSize.FULL -> {
                        creator.resize(540, 540).onlyScaleDown().centerCrop()
                    }
                }
                creator.into(imageView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

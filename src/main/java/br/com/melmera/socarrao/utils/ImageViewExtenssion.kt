/*
 * Loads an image from a URL into an ImageView with Picasso and falls back to a drawable.
 */
package br.com.melmera.socarrao.utils

import android.widget.ImageView

import androidx.annotation.DrawableRes

import br.com.melmera.socarrao.R

import com.squareup.picasso.Picasso

fun ImageView.loadUrl(url: String?, @DrawableRes imgError: Int = R.drawable.no_vehicle_photo) {
    // A null URL skips Picasso and shows the error drawable directly.
    if (url == null) {
        setImageResource(imgError)
    } else {
        Picasso
            .get()
            .load(url)
            .error(imgError)
            .into(this)
    }
}

/*
 * Gson reads start_date into startDate; the other keys match the property names, and id defaults
 * to 0.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Banner() : Serializable {
    var id: Int = 0

    @SerializedName("start_date")
    var startDate: String? = ""

    var src: BannerSrc? = null

    var href: String? = ""
}

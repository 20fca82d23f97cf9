/*
 * One highlighted feature of a plan, with a price kept as text, a star count and an image.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PlanHighlight : Serializable {

    @SerializedName("id")
    var id: Int = 0
    @SerializedName("descricao")
    var description: String = ""
    @SerializedName("valor")
    var price: String = ""
    @SerializedName("estrela")
    var stars: Int = 0
    @SerializedName("img")
    var img: String = ""
}

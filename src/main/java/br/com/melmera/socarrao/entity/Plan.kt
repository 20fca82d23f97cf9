/*
 * Describes a plan that Gson reads from JSON with Portuguese keys. It carries nested description,
 * highlight and complement lists, plus a selection flag that is kept only on the client.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Plan : Serializable {

    @SerializedName("id")
    var id: Int = 0
    @SerializedName("nome")
    var name: String = ""
    @SerializedName("duracao")
    var period: Int = 0
    @SerializedName("valor")
    var price: String = ""
    @SerializedName("descricao")
    var descriptionList: List<PlanDescription> = ArrayList()
    @SerializedName("destaque")
    var hightlightList: List<PlanHighlight> = ArrayList()
    @SerializedName("complemento")
    var complementList: List<PlanComplement> = ArrayList()
    
    /**
     * This field has no SerializedName, so it stays false unless the JSON carries a key with its
     * own field name.
     */
    var isChecked: Boolean = false

    constructor()

    constructor(id: Int, name: String, price: String) {
        this.id = id
        this.name = name
        this.price = price
    }

    /**
     * Parses price and returns null when it is empty or not numeric. For example "49.90" gives
     * 49.9, while "49,90" throws, is printed and gives null.
     */
    fun priceAsDouble(): Double? {
        try {
            if (price.isNotEmpty()) {
                return price.toDouble()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}

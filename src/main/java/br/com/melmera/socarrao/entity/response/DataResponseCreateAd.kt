/*
 * Holds the reply to creating an advertisement: the outcome, any vehicles and the new ad id.
 */
package br.com.melmera.socarrao.entity.response

import br.com.melmera.socarrao.entity.Vehicle

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DataResponseCreateAd : Serializable {
    var status: Boolean = false

    /**
     * Typed Any? so Gson accepts a string, object or array here; objects arrive as maps and arrays
     * as lists.
     */
    var msg: Any? = null
    var cod: Int = 0

    @SerializedName("veiculos")
    var vehicleList: List<Vehicle>? = null

    @SerializedName("anuncio")
    var advertisementId: Int = 0
}

package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Model: [NewAdvertisement]
 */
class NewAdvertisement : Serializable {

    /**
     * Variável usada para definir o tipo de anuncio.
     */
    @SerializedName("anuncio_tipo")
    var adType = "0"

    /**
     * These flags are strings defaulting to "0" and are sent to the server as they are.
     */
    @SerializedName("ate_vender")
    var untilSell = "0"

    @SerializedName("vitrine")
    var showcase = "0"

    @SerializedName("destaque")
    var highlight = "0"
}

/*
 * Holds a card payment reply with its transaction fields, error text and ids.
 */
package br.com.melmera.socarrao.entity.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DataResponseCardPayment : Serializable {
    var tid: String = ""
    var captura: Int = 0
    var erro: String? = ""

    /**
     * Stays 0 when the key is absent and becomes null only if the JSON sends null.
     */
    @SerializedName("veiculo_id")
    var vehicleId: Int? = 0

    @SerializedName("anuncio_id")
    var advertisementId: Int = 0

    var mensagem: String = ""
}

/*
 * Gson-mapped, Serializable advertisement record whose JSON keys come from the SerializedName
 * annotations; numeric fields start at 0 or -1, and those values remain when the JSON omits the
 * field.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Advertisement() : Serializable {

    @SerializedName("cartao")
    var card: Card? = null

    @SerializedName("anuncio_id")
    var id = 0

    @SerializedName("anuncio_nome")
    var name: String = ""

    @SerializedName("anuncio_excluido")
    var excluded = 0

    @SerializedName("anuncio_boleto")
    var paymentSlip = ""

    @SerializedName("anuncio_tipo")
    var type = -1

    @SerializedName("anuncio_validade")
    var expirationDate = 0

    @SerializedName("veiculo_vencimento")
    var endDate = ""

    @SerializedName("anuncio_ateVender")
    var untilSell = 0

    @SerializedName("anuncio_valor")
    var price: String? = ""

    @SerializedName("anuncio_status")
    var status = -1

    @SerializedName("veiculo_renovado")
    var renewed = 0

    /**
     * Without an annotation, Gson maps this field under its own name, cardType.
     */
    var cardType = 0

    @SerializedName("finaliza")
    var daysToEnd = -1
}

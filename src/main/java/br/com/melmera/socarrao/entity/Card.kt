/*
 * Gson-mapped record nested in Advertisement as its card; it carries holder, value, number, expiry
 * and code strings, plus a CardUser and an advertisement id.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Card() : Serializable {
    /**
     * Private with no accessor, this field reaches JSON only through Gson reflection and is sent
     * as 1 unless set otherwise.
     */
    @SerializedName("forma")
    private var formOfPayment = 1

    @SerializedName("portador")
    var name: String = ""

    @SerializedName("valor")
    var price: String = ""

    @SerializedName("numeroCartao")
    var number: String = ""

    @SerializedName("mes")
    var month: String = ""

    @SerializedName("ano")
    var year: String = ""

    @SerializedName("codSeguranca")
    var securityCode: String = ""

    @SerializedName("usuario")
    var user: CardUser = CardUser()

    @SerializedName("anuncio_id")
    var advertisementId: String = ""
}

/*
 * Serializable payload for a contact message about a vehicle, mapped by Gson to Portuguese JSON
 * keys. platform and leadData start with fixed values, so a sender normally fills only the
 * vehicle, user and message fields.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Message : Serializable {

    @SerializedName("veiculo_id")
    var vehicleId: Int = 0

    @SerializedName("veiculo_troca")
    var vehicleInExchange: Boolean = false

    @SerializedName("nome")
    var userName: String = ""

    @SerializedName("email")
    var userEmail: String = ""

    @SerializedName("telefone")
    var userPhone: String = ""

    @SerializedName("mensagem")
    var message: String = ""

    @SerializedName("plataforma")
    var platform = "Android"

    @SerializedName("lead_data")
    var leadData = "utm_source=android"

    @SerializedName("whats")
    var whats: String? = ""
}

/*
 * Holds one chat message that Gson maps from the server's Portuguese JSON keys. The annotated
 * properties are the wire fields; link, vehicle, vehicleId, info, isSent and typeCard have no
 * annotation, so Gson matches them by their own names.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ChatMessage : Serializable{



    @SerializedName("id")
    var id: Int = 0
    @SerializedName("usuario_id_remetente")
    var userIdSender: Int = 0
    @SerializedName("mensagem")
    var message: String = ""
    @SerializedName("caminho_imagem")
    var image: String = ""
    @SerializedName("enviado")
    var type: Int = 0
    @SerializedName("data_hora")
    var createdAt: String = ""
    @SerializedName("lida")
    var status: Int = 0
    @SerializedName("usuario_id_destinatario")
    var userRecipient: Int = 0
    @SerializedName("lead_data")
    var leadData: String = "utm_source=android"

    var link: String = ""
    var vehicle: Vehicle? = null
    var vehicleId: Int = 0

    var info: Boolean = false
    var isSent: Boolean = false
    var typeCard: Int? = -1




}

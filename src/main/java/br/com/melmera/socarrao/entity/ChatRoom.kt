/*
 * Describes one chat conversation as Gson reads it from the server, keyed by service id
 * (id_servico) and carrying the last message, its dates and a status. It is Serializable so a
 * whole room can be passed around as one object.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ChatRoom : Serializable {

    @SerializedName("ultimo_id_servico")
    var lastId: Int = 0
    @SerializedName("id_servico")
    var id: Int = 0
    @SerializedName("usuario_id")
    var userId: Int = 0
    @SerializedName("veiculo_id")
    var vehicleId: Int = 0
    @SerializedName("usuario_nome")
    var userName: String = ""
    @SerializedName("msg")
    var message: String = ""
    @SerializedName("tipo")
    var type: String = ""
    @SerializedName("caminho_imagem")
    var image: String = ""
    @SerializedName("primeira_data")
    var createdAt: String = ""
    @SerializedName("ultima_data")
    var lastUpdate: String = ""
    @SerializedName("chat_status")
    var status: Int = 0
    /**
     * Gson reads the from_usuario value into this Boolean.
     */
    @SerializedName("from_usuario")
    var send: Boolean = false
    /**
     * A nested object parsed into a Vehicle; stays null when the JSON has no veiculo key.
     */
    @SerializedName("veiculo")
    var vehicle: Vehicle? = null

    var link: String = ""
    var info: Boolean = false

}

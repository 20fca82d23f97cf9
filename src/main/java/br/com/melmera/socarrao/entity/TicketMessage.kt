/*
 * Holds one ticket message read from JSON. isSent, ticketId and typeCard have no SerializedName,
 * so Gson uses their field names.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TicketMessage  : Serializable {
    @SerializedName("mensagem_id")
    var id: Int = 0
    var isSent: Boolean = false
    var ticketId: Int = 0
    var typeCard: Int? = -1

    @SerializedName("usuario_id")
    var userId: Int = 0
    @SerializedName("mensagem_conteudo")
    var message: String = ""

    @SerializedName("mensagem_data")
    var createdAt: String = ""

    /**
     * Equality checks only id, so List.contains and indexOf match messages by id alone. hashCode
     * is not overridden, so hash-based sets and maps can still treat equal messages as different.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is TicketMessage) {
            return false
        } else {
            return id == other.id
        }
    }
}

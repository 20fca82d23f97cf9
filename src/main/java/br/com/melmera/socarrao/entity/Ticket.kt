/*
 * Holds one support ticket as Gson maps it from chamado_ JSON keys, with its messages nested as a
 * list of TicketMessage. Both classes implement Serializable, so a Ticket can be passed through
 * Java serialization with its message entries.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Ticket: Serializable{
    @SerializedName("chamado_id")
    var id: Int = 0

    @SerializedName("chamado_assunto")
    var subject: String = ""

    @SerializedName("chamado_nome")
    var name: String = ""

    @SerializedName("chamado_telefone")
    var phone: String = ""

    @SerializedName("chamado_email")
    var email: String = ""

    @SerializedName("chamado_departamento")
    var department: String = ""

    @SerializedName("chamado_prioridade")
    var priority: Int = 0

    @SerializedName("chamado_previsao")
    var previsionDate: String = ""

    @SerializedName("chamado_data")
    var createDate: String = ""

    @SerializedName("chamado_atualizacao")
    var updatedDate: String = ""

    @SerializedName("chamado_encerramento")
    var closingDate: String = ""

    @SerializedName("chamado_status")
    var status: Int = 0

    @SerializedName("chamado_status_nome")
    var statusName: String = ""

    /**
     * Stays null when the JSON has no mensagens key, so callers must treat null apart from an
     * empty list.
     */
    @SerializedName("mensagens")
    var ticketMessageList: List<TicketMessage>? = null

    @SerializedName("revenda_id")
    var resellerId: Int = 0

    /**
     * This field and the next have no SerializedName, so Gson uses their own field names as JSON
     * keys.
     */
    var priorityName: String = ""

    var message: String = ""
}

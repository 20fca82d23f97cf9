/*
 * Holds a paged ticket reply read from JSON, mapping the keys named in SerializedName onto paging
 * counters, a status flag and message, and either a ticket list or a single ticket.
 */
package br.com.melmera.socarrao.entity.response

import br.com.melmera.socarrao.entity.Ticket

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DataResponseTicket: Serializable {
    var total = 0
    @SerializedName("na_pagina")
    var inPage = 0
    @SerializedName("pagina_anterior")
    var pagePrevious = 0
    var cod = 0
    @SerializedName("proxima_pagina")
    var pageNext = 0
    @SerializedName("pagina")
    var page = 0
    @SerializedName("por_pagina")
    var perPage = 0
    @SerializedName("paginas")
    var pages = 0
    @SerializedName("chamados")
    var ticketList: List<Ticket> = ArrayList()
    var status = false
    var msg = ""

    @SerializedName("ticket")
    var ticket: Ticket? = null

}

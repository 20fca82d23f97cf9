// Stand-in for the app's REST backend (which can't be had here): support tickets - opening,
// listing, details with messages, answering and changing the status.
package backend

import java.util.Base64

object SupportRoutes {
    private val store: Store get() = Backend.store
    private const val V9 = "auth_token/{authToken}/id_dispositivo/{deviceId}"

    fun register(r: Router) {
        r.post("v9/mobile/meusocarrao/chamado_criar/$V9") { Guard.mobile(it) ?: create(it) }
        r.get("v9/mobile/meusocarrao/chamado_listar/$V9") { Guard.mobile(it) ?: list(it) }
        r.get("v9/mobile/meusocarrao/chamado_detalhes/$V9") { Guard.mobile(it) ?: details(it) }
        r.post("v9/mobile/meusocarrao/chamado_enviar_mensagem/$V9") { Guard.mobile(it) ?: answer(it) }
        r.post("v9/mobile/meusocarrao/chamado_mudar_status/$V9") { Guard.mobile(it) ?: changeStatus(it) }
    }

    private fun error(msg: String): Reply = Replies.json(linkedMapOf("status" to false, "cod" to 0, "msg" to msg))

    private fun reply(msg: String, vararg fields: Pair<String, Any?>): Reply {
        val map = linkedMapOf<String, Any?>("status" to true, "cod" to 1, "msg" to msg)
        map.putAll(fields)
        return Replies.json(map)
    }

    /** The app sends message texts in base64 (Android Base64.DEFAULT, with line breaks). */
    private fun decode(text: String?): String? = try {
        if (text.isNullOrBlank()) null else String(Base64.getMimeDecoder().decode(text.trim()), Charsets.UTF_8).trim()
    } catch (e: IllegalArgumentException) {
        null
    }

    /** user_id, subject, priority (1-3), message (base64). */
    private fun create(call: Call): Reply {
        val user = store.user(call.int("user_id") ?: 0) ?: return error("Usuário não encontrado.")
        val subject = call.param("subject")?.trim() ?: ""
        val priority = call.int("priority") ?: 0
        val text = decode(call.param("message"))
        if (subject.isEmpty()) return error("Informe o assunto.")
        if (priority !in 1..3) return error("Selecione a prioridade.")
        if (text.isNullOrEmpty()) return error("Escreva a mensagem.")
        val now = Store.now()
        val ticket = TicketRec(store.nextId(), user.id, subject, priority, 2, now, now, "")
        ticket.messages.add(TicketMessageRec(store.nextId(), user.id, text, now))
        store.tickets.add(ticket)
        return reply("Chamado nº ${ticket.id} aberto.", "ticket" to Shapes.ticket(store, ticket, true))
    }

    /** user_id, page, maxPerPage, status (0 all; 3 also takes the closed ones: 7, 8, 9). */
    private fun list(call: Call): Reply {
        val user = store.user(call.int("user_id") ?: 0) ?: return error("Usuário não encontrado.")
        val status = call.int("status") ?: 0
        val wanted = if (status == 3) listOf(3, 7, 8, 9) else listOf(status)
        val tickets = store.tickets.filter { it.userId == user.id && (status <= 0 || it.status in wanted) }
            .sortedWith(compareByDescending<TicketRec> { it.updatedAt }.thenByDescending { it.id })
        val perPage = (call.int("maxPerPage") ?: 10).coerceIn(1, 100)
        val page = maxOf(1, call.int("page") ?: 1)
        val (slice, paging) = SearchRoutes.page(tickets, page, perPage)
        val pages = paging.first { it.first == "paginas" }.second as Int
        return reply(if (tickets.isEmpty()) "Nenhum chamado." else "${tickets.size} chamado(s).", *paging,
            "pagina_anterior" to if (page > 1) page - 1 else 0, "proxima_pagina" to if (page < pages) page + 1 else 0,
            "chamados" to slice.map { Shapes.ticket(store, it, false) })
    }

    /** user_id, support_id: the ticket with its messages, newest first. */
    private fun details(call: Call): Reply {
        val ticket = store.ticket(call.int("support_id") ?: 0)?.takeIf { it.userId == (call.int("user_id") ?: 0) }
            ?: return error("Chamado não encontrado.")
        return reply("Chamado nº ${ticket.id}", "ticket" to Shapes.ticket(store, ticket, true))
    }

    /** support_id, user_id, message (base64); the ticket is open again (waiting for support). */
    private fun answer(call: Call): Reply {
        val ticket = store.ticket(call.int("support_id") ?: 0)?.takeIf { it.userId == (call.int("user_id") ?: 0) }
            ?: return error("Chamado não encontrado.")
        if (ticket.status in listOf(7, 8, 9)) return error("Este chamado está encerrado.")
        val text = decode(call.param("message")) ?: return error("Escreva a mensagem.")
        val message = TicketMessageRec(store.nextId(), ticket.userId, text, Store.now())
        ticket.messages.add(message)
        ticket.status = 2
        ticket.updatedAt = message.createdAt
        return reply("Mensagem enviada.", "ticket" to Shapes.ticket(store, ticket, true))
    }

    /** support_id, status_id (7 closes the ticket as resolved by the user). */
    private fun changeStatus(call: Call): Reply {
        val ticket = store.ticket(call.int("support_id") ?: 0) ?: return error("Chamado não encontrado.")
        val status = call.int("status_id") ?: 0
        if (status !in listOf(1, 2, 3, 7, 8, 9)) return error("Situação inválida.")
        if (ticket.status in listOf(7, 8, 9) && status !in listOf(7, 8, 9)) return error("Este chamado está encerrado.")
        ticket.status = status
        ticket.updatedAt = Store.now()
        if (status in listOf(3, 7, 8, 9)) ticket.closedAt = ticket.updatedAt
        return reply(if (status == 7) "Chamado encerrado. Obrigado!" else "Situação alterada para ${Shapes.ticketStatusName(status)}.",
            "ticket" to Shapes.ticket(store, ticket, true))
    }
}

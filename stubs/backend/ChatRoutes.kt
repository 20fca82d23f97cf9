// Stand-in for the app's REST backend (which can't be had here): the user-reseller chat - the
// conversation list, polling for new messages and sending.
package backend

object ChatRoutes {
    private val store: Store get() = Backend.store
    private const val V9 = "auth_token/{authToken}/id_dispositivo/{deviceId}"

    fun register(r: Router) {
        r.get("v9/mobile/chat_usuario_revenda/list/$V9") { Guard.mobile(it) ?: rooms(it) }
        r.get("v9/mobile/chat_usuario_revenda/receive/$V9") { Guard.mobile(it) ?: receive(it) }
        r.post("v9/mobile/chat_usuario_revenda/send/$V9") { Guard.mobile(it) ?: send(it) }
    }

    /** usuario_id, por-pagina, pagina, img-size, chat_status (0 all, 1 read, 2 with unread messages). */
    private fun rooms(call: Call): Reply {
        val user = store.user(call.int("usuario_id") ?: 0)
            ?: return Replies.json(linkedMapOf("status" to false, "cod" to 0, "msg" to "Usuário não encontrado."))
        val status = call.int("chat_status") ?: 0
        val size = call.param("img-size")?.takeIf { it.isNotBlank() } ?: "M"
        val rooms = store.chatRooms.filter { it.userId == user.id }
            .filter { room -> store.chatMessages.any { it.roomId == room.id } }
            .map { Shapes.chatRoom(store, it, size) }
            .filter { status == 0 || (status == 1 && it["chat_status"] == 1) || (status == 2 && it["chat_status"] == 0) }
            .sortedByDescending { it["ultima_data"] as String }
        val perPage = (call.int("por-pagina") ?: 30).coerceIn(1, 100)
        val (slice, paging) = SearchRoutes.page(rooms, call.int("pagina") ?: 1, perPage)
        val map = linkedMapOf<String, Any?>("status" to true, "cod" to 1,
            "msg" to if (rooms.isEmpty()) "Nenhuma conversa." else "${rooms.size} conversa(s).")
        map.putAll(paging)
        map["conteudo"] = linkedMapOf("conversas" to slice)
        return Replies.json(map)
    }

    /** usuario_id, id_origem (user), id_destino (reseller), id_veiculo, last_state (last message id seen). */
    private fun receive(call: Call): Reply {
        val userId = call.int("id_origem") ?: call.int("usuario_id") ?: 0
        val resellerId = call.int("id_destino") ?: 0
        val vehicleId = call.int("id_veiculo") ?: 0
        val last = call.int("last_state") ?: 0
        if (store.user(userId) == null) return Replies.json(linkedMapOf("status" to false, "cod" to 0, "msg" to "Usuário não encontrado."))
        val room = store.chatRoom(userId, resellerId, vehicleId)
        val messages = if (room == null) emptyList()
        else store.chatMessages.filter { it.roomId == room.id && it.id > last }.sortedBy { it.id }
        messages.filter { it.fromReseller }.forEach { it.read = true }
        return Replies.json(linkedMapOf("status" to true, "cod" to 1, "msg" to "${messages.size} mensagem(ns).",
            "state" to (messages.lastOrNull()?.id ?: last), "total" to messages.size,
            "messages" to messages.map { Shapes.chatMessage(it, vehicleId) }))
    }

    /** id_origem (user), id_destino (reseller), id_veiculo, message, lead_data. */
    private fun send(call: Call): Reply {
        val userId = call.int("id_origem") ?: 0
        val resellerId = call.int("id_destino") ?: 0
        val vehicleId = call.int("id_veiculo") ?: 0
        val text = (call.param("message") ?: call.param("mensagem") ?: "").trim()
        val user = store.user(userId) ?: return Replies.json(linkedMapOf("status" to false, "cod" to 0, "msg" to "Usuário não encontrado."))
        val vehicle = store.vehicle(vehicleId)?.takeIf { it.isPublished }
            ?: return Replies.json(linkedMapOf("status" to false, "cod" to 0, "msg" to "Anúncio não encontrado."))
        val reseller = store.reseller(resellerId)
        if (reseller == null || vehicle.resellerId != resellerId) {
            return Replies.json(linkedMapOf("status" to false, "cod" to 0, "msg" to "Chat disponível apenas com a revenda do anúncio."))
        }
        if (!reseller.chat) return Replies.json(linkedMapOf("status" to false, "cod" to 0, "msg" to "Esta revenda não atende pelo chat."))
        if (text.isEmpty()) return Replies.json(linkedMapOf("status" to false, "cod" to 0, "msg" to "Digite uma mensagem."))
        val firstOfRoom = store.chatRoom(userId, resellerId, vehicleId) == null
        val message = store.addChatMessage(userId, resellerId, vehicleId, text, fromReseller = false)
        message.leadData = call.param("lead_data") ?: ""
        if (firstOfRoom) {
            store.leads.add(LeadRec(store.nextId(), "chat", vehicleId, resellerId, user.id, user.name, user.email,
                user.phone("celular"), text, mapOf("lead_data" to message.leadData), Store.now()))
        }
        return Replies.json(linkedMapOf("status" to true, "cod" to 1, "msg" to "Mensagem enviada.", "state" to message.id,
            "messages" to listOf(Shapes.chatMessage(message, vehicleId))))
    }
}

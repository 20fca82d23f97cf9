// Stand-in for the app's REST backend (which can't be had here): start-up data, banners,
// notifications, favourites, statistics, contact leads, financing simulation, the magazine RSS
// feed and the pictures; and the voice search's dialog service (its query endpoint), which no
// longer exists.
package backend

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.UUID
import javax.imageio.ImageIO

object MiscRoutes {
    private val store: Store get() = Backend.store
    private const val V9 = "auth_token/{authToken}/id_dispositivo/{deviceId}"
    private val STATISTICS = listOf("revenda_contatoEmail", "revenda_contatoTel", "revenda_verTelefone", "revenda_verEstoque",
        "veiculo_verDetalhes", "veiculo_verTelefone", "revenda_verMapa", "veiculo_cliqueDetalhes", "veiculo_cliqueFinanciamento")
    private val PICTURE = Regex(".+\\.(jpe?g|png|gif|webp)", RegexOption.IGNORE_CASE)
    private val SIZE_SUFFIX = Regex("_[PMG]\\.")

    fun register(r: Router) {
        r.get("v9/mobile/dashboard") { dashboard(it) }
        r.get("v9/mobile/banners/ativo/$V9") { Guard.mobile(it) ?: banner() }
        r.get("v9/mobile/usuarios/notificacoes/$V9") { Guard.mobile(it) ?: notifications(it) }
        r.get("v9/mobile/meusocarrao/add_favoritos/$V9/veiculo/{vehicleId}/usr_id/{userId}") { Guard.mobile(it) ?: addFavourite(it) }
        r.get("v9/mobile/meusocarrao/rm_favoritos/$V9/veiculo/{vehicleId}/usr_id/{userId}") { Guard.mobile(it) ?: removeFavourite(it) }
        r.get("v9/mobile/meusocarrao/lista_favoritos/$V9/usr_id/{userId}/pag/{page}/ord/{order}") { Guard.mobile(it) ?: favourites(it) }
        r.get("v9/mobile/estatistica/{action}/$V9") { Guard.mobile(it) ?: statistic(it) }
        r.post("v9/mobile/contato/vendedor/$V9") { Guard.mobile(it) ?: contact(it) }
        r.post("v1/financial/simulation") { Guard.lapi(it) ?: simulation(it) }
        r.get("feed") { feed() }
        r.post("v1/query") { dialogQuery(it) }
    }

    /**
     * Served for every picture path (.jpg, .png, ...) of another host: the uploaded photo of that
     * URL (any size suffix), else a plain solid-colour PNG made here (the seeded pictures), one
     * colour per picture, alike in all its sizes.
     */
    fun image(call: Call): Reply? {
        val name = call.segments.lastOrNull() ?: return null
        if (call.method != "GET" || call.host.isEmpty() || !name.matches(PICTURE)) return null
        val normalized = name.replace(SIZE_SUFFIX, "_M.")
        val folder = call.route.substringBeforeLast('/', "")
        // Unlike a real picture host, which answers a path it does not hold with not found, this
        // stub never fails a matching picture name. Any name it lacks gets a generated
        // solid-colour PNG. The _P, _G and _M sizes all resolve to the one _M picture.
        val photo = store.photos.firstOrNull { it.url.endsWith("/$folder/$normalized") }
            ?: store.photos.firstOrNull { it.name == normalized } ?: return Replies.bytes(solid("${call.host}/$folder/$normalized"), "image/png")
        val type = if (photo.bytes.size > 3 && photo.bytes[0] == 0x89.toByte()) "image/png" else "image/jpeg"
        return Replies.bytes(photo.bytes, type)
    }

    private fun solid(picture: String): ByteArray {
        val image = BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB)
        // The hue is a Fibonacci hash of the picture, so names a character apart get far-off colours.
        val rgb = Color.HSBtoRGB(((picture.hashCode() * -1640531527) ushr 16) / 65536f, 0.6f, 0.8f)
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** The dialog service's query: the phrase it was sent (the recogniser's best) comes back resolved. */
    private fun dialogQuery(call: Call): Reply {
        val body = call.jsonObject
        val query = body?.get("query")?.let { if (it.isJsonArray) it.asJsonArray.firstOrNull()?.asString else it.asString } ?: ""
        // This stub does no language understanding. Whatever phrase arrives, "action" stays empty,
        // "parameters" and "contexts" stay empty and "score" is fixed at 1.0. A dialog service
        // would fill these from the intent the phrase matched.
        return Replies.json(linkedMapOf("id" to UUID.randomUUID().toString(), "lang" to body?.get("lang")?.asString,
            "sessionId" to body?.get("sessionId")?.asString,
            "result" to linkedMapOf("source" to "agent", "resolvedQuery" to query, "action" to "", "parameters" to emptyMap<String, Any>(),
                "contexts" to emptyList<Any>(), "score" to 1.0),
            "status" to linkedMapOf("code" to 200, "errorType" to "success")))
    }

    // ---------------------------------------------------------------- start-up data

    private fun isSent(n: NotificationRec): Boolean = (Store.parseDate(n.dateSent)?.time ?: 0L) <= System.currentTimeMillis()

    private fun notificationsFor(userId: Int): List<NotificationRec> =
        store.notifications.filter { (it.userId == 0 || it.userId == userId) && isSent(it) }.sortedByDescending { it.dateSent }

    /** dados: unread notifications, favourites and regions of user ?id= (no token on this call). */
    private fun dashboard(call: Call): Reply {
        val user = store.user(call.int("id") ?: 0) ?: return Replies.fail("Usuário não encontrado.")
        val read = store.notificationReads["user:${user.id}"] ?: emptySet<Int>()
        val notifications = notificationsFor(user.id)
        val favourites = store.favouriteIds(user.id)
        return Replies.ok("Dados iniciais", "dados" to linkedMapOf(
            "notificacoes" to linkedMapOf("total_nao_lidas" to notifications.count { it.id !in read },
                "notificationList" to notifications.map { Shapes.notification(it, it.id in read) }),
            "favoritos" to linkedMapOf("total_favoritos" to favourites.size, "lista" to favourites),
            "regioes" to store.regions.map { Shapes.region(store, it) }))
    }

    /** The banner in force now (the latest started); "data" holds it. */
    private fun banner(): Reply {
        val now = Date()
        val banner = store.banners.filter {
            val start = Store.parseDate(it.startDate)
            val end = Store.parseDate(it.endDate)
            (start == null || !start.after(now)) && (end == null || !end.before(now))
        }.maxByOrNull { it.startDate } ?: return Replies.fail("Nenhum banner ativo.")
        return Replies.ok("Banner", "data" to Shapes.banner(banner))
    }

    /** ?device_uuid=: the notifications sent so far, newest first, status 1 when that device read them. */
    private fun notifications(call: Call): Reply {
        val device = call.param("device_uuid") ?: call.path("deviceId")
        val read = store.notificationReads["device:$device"] ?: emptySet<Int>()
        val list = store.notifications.filter { it.userId == 0 && isSent(it) }.sortedByDescending { it.dateSent }
        return Replies.ok("${list.size} notificação(ões).", "notifications" to list.map { Shapes.notification(it, it.id in read) })
    }

    // ---------------------------------------------------------------- favourites

    private fun favourite(call: Call): Pair<UserRec?, VehicleRec?> =
        Pair(store.user(call.pathInt("userId") ?: 0), store.vehicle(call.pathInt("vehicleId")))

    private fun addFavourite(call: Call): Reply {
        val (user, vehicle) = favourite(call)
        if (user == null) return Replies.fail("Usuário não encontrado.")
        if (vehicle == null || !vehicle.isPublished) return Replies.fail("Anúncio não encontrado.")
        if (store.favourites.any { it.userId == user.id && it.vehicleId == vehicle.id }) {
            return Replies.ok("O anúncio já está nos seus favoritos.", "total" to store.favouriteIds(user.id).size)
        }
        store.favourites.add(FavouriteRec(user.id, vehicle.id))
        return Replies.ok("Anúncio adicionado aos favoritos.", "total" to store.favouriteIds(user.id).size)
    }

    private fun removeFavourite(call: Call): Reply {
        val (user, _) = favourite(call)
        if (user == null) return Replies.fail("Usuário não encontrado.")
        val vehicleId = call.pathInt("vehicleId") ?: 0
        if (!store.favourites.removeAll { it.userId == user.id && it.vehicleId == vehicleId }) {
            return Replies.fail("O anúncio não está nos seus favoritos.")
        }
        return Replies.ok("Anúncio removido dos favoritos.", "total" to store.favouriteIds(user.id).size)
    }

    /** Ordered as the path says ("modelo.cresc"/"modelo.decresc", "preco.*", "ano.*"); 10 a page. */
    private fun favourites(call: Call): Reply {
        val user = store.user(call.pathInt("userId") ?: 0) ?: return Replies.fail("Usuário não encontrado.")
        val list = store.favouriteIds(user.id).mapNotNull { store.vehicle(it) }.filter { it.isPublished }
        val order = call.path("order")
        val sorted = when (order.substringBefore('.')) {
            "preco" -> list.sortedBy { it.price }
            "ano" -> list.sortedBy { it.yearModel }
            "recente" -> list.sortedBy { it.createdAt }
            else -> list.sortedBy { Text.normalize(store.vehicleTitle(it)) }
        }.let { if (order.endsWith(".decresc")) it.reversed() else it }
        val (slice, paging) = SearchRoutes.page(sorted, call.pathInt("page") ?: 1, SearchRoutes.PAGE_SIZE)
        return Replies.ok(if (sorted.isEmpty()) "Nenhum favorito." else "${sorted.size} favorito(s).", *paging,
            "veiculos" to slice.map { Shapes.vehicle(store, it) })
    }

    // ---------------------------------------------------------------- statistics and leads

    private fun statistic(call: Call): Reply {
        val action = call.path("action")
        if (action !in STATISTICS) return Replies.fail("Estatística desconhecida: $action")
        val resellerId = call.int("revenda_id") ?: 0
        val vehicleId = call.int("veiculo_id") ?: 0
        if (resellerId <= 0 && vehicleId <= 0) return Replies.fail("Informe a revenda ou o veículo.")
        if (vehicleId > 0 && store.vehicle(vehicleId) == null) return Replies.fail("Veículo não encontrado.")
        if (resellerId > 0 && store.reseller(resellerId) == null) return Replies.fail("Revenda não encontrada.")
        store.statistics.add(StatisticRec(action, resellerId, vehicleId, call.path("deviceId"), Store.now()))
        return Replies.ok("Estatística registrada.")
    }

    /** JSON Message: veiculo_id, veiculo_troca, nome, email, telefone, mensagem, plataforma, lead_data, whats. */
    private fun contact(call: Call): Reply {
        val body = call.jsonObject ?: return Replies.fail("Mensagem não enviada.")
        val fields = UserRoutes.jsonFields(body)
        val vehicle = store.vehicle(fields["veiculo_id"]?.toDoubleOrNull()?.toInt())?.takeIf { it.isPublished }
            ?: return Replies.fail("Anúncio não encontrado.")
        val name = fields["nome"]?.trim() ?: ""
        val email = fields["email"]?.trim() ?: ""
        val phone = fields["telefone"]?.trim() ?: ""
        val message = fields["mensagem"]?.trim() ?: ""
        val errors = ArrayList<String>()
        if (name.isEmpty()) errors.add("Informe seu nome.")
        if (email.isEmpty() && phone.isEmpty()) errors.add("Informe e-mail ou telefone.")
        if (email.isNotEmpty() && !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) errors.add("E-mail inválido.")
        if (message.isEmpty()) errors.add("Escreva a mensagem.")
        if (errors.isNotEmpty()) return Replies.fail(errors.joinToString(" "))
        val user = store.userByEmail(email)
        store.leads.add(LeadRec(store.nextId(), "contato", vehicle.id, vehicle.resellerId, user?.id ?: 0, name, email, phone,
            message, fields, Store.now()))
        val seller = store.reseller(vehicle.resellerId)?.name ?: store.user(vehicle.ownerUserId)?.name ?: "o vendedor"
        return Replies.ok("Mensagem enviada para $seller.")
    }

    // ---------------------------------------------------------------- financing

    /**
     * Form: vehicle_id, payment_entry, payment_parts (months), name, email, cpf, phone,
     * recalculate. Price (French) instalments on price - entry at the seed's monthly rate for the
     * term; partial_options holds the other terms.
     */
    private fun simulation(call: Call): Reply {
        val vehicle = store.vehicle(call.int("vehicle_id"))?.takeIf { it.isPublished }
            ?: return Replies.lapiError(404, "Veículo não encontrado.")
        val financing = store.financing
        val entry = call.param("payment_entry")?.replace(',', '.')?.toDoubleOrNull()
            ?: return Replies.lapiValidation("Informe o valor de entrada.", "ENTRY_REQUIRED")
        val months = call.int("payment_parts") ?: return Replies.lapiValidation("Informe o número de parcelas.", "TERM_REQUIRED")
        val minimum = Shapes.minimumEntry(store, vehicle)
        if (entry < minimum) return Replies.lapiValidation("A entrada mínima é R$ ${Shapes.money(minimum)}.", "ENTRY_TOO_LOW")
        if (entry >= vehicle.price) return Replies.lapiValidation("A entrada deve ser menor que o valor do veículo.", "ENTRY_TOO_HIGH")
        val terms = financing.rates.keys.mapNotNull { it.toIntOrNull() }.sorted()
            .filter { vehicle.categoryId != 2 || it <= financing.motorcycleMaxMonths }
        if (months !in terms) return Replies.lapiValidation("Prazo não disponível: $months meses.", "INVALID_TERM")
        fun result(term: Int): Map<String, Any?> {
            val rate = financing.rates[term.toString()] ?: 0.0
            return linkedMapOf("num_of_partials" to term, "tax_amount" to rate,
                "partials" to instalment(vehicle.price - entry, rate, term), "entry" to entry, "showRates" to false)
        }
        val main = result(months)
        val name = call.param("name")?.trim() ?: ""
        store.simulations.add(SimulationRec(vehicle.id, vehicle.price, entry, months, financing.rates[months.toString()] ?: 0.0,
            main["partials"] as Double, name, call.param("email") ?: "", Store.now()))
        if (call.param("recalculate") != "true") {
            store.leads.add(LeadRec(store.nextId(), "financiamento", vehicle.id, vehicle.resellerId,
                store.userByEmail(call.param("email"))?.id ?: 0, name, call.param("email") ?: "", call.param("phone") ?: "",
                "Simulação: entrada R$ ${Shapes.money(entry)}, $months parcelas", call.form.ifEmpty { call.query }, Store.now()))
        }
        return Replies.lapiOk(linkedMapOf("name" to name.ifEmpty { financing.bank }, "enable_safra" to 1,
            "financial_result" to main, "partial_options" to terms.filter { it != months }.map { result(it) }))
    }

    /** PMT = PV * i / (1 - (1 + i)^-n), rounded to cents. */
    fun instalment(amount: Double, monthlyRatePercent: Double, months: Int): Double {
        val i = monthlyRatePercent / 100.0
        val value = if (i == 0.0) amount / months else amount * i / (1 - Math.pow(1 + i, -months.toDouble()))
        return Math.round(value * 100.0) / 100.0
    }

    // ---------------------------------------------------------------- magazine

    /** RSS 2.0 with media:content images; items published up to now, newest first. */
    private fun feed(): Reply {
        val items = store.magazine.filter { (Store.parseDate(it.pubDate)?.time ?: 0L) <= System.currentTimeMillis() }
            .sortedByDescending { it.pubDate }
        val xml = StringBuilder()
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        xml.append("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n")
        xml.append("<title>Revista Carmarket</title>\n<link>https://magazine.example/</link>\n")
        xml.append("<description>Notícias, testes e dicas para quem compra e vende veículos</description>\n<language>pt-BR</language>\n")
        for (item in items) {
            xml.append("<item>\n<title>").append(escape(item.title)).append("</title>\n")
            xml.append("<link>").append(escape(item.link)).append("</link>\n")
            xml.append("<description><![CDATA[").append(item.description).append("]]></description>\n")
            xml.append("<pubDate>").append(rfc822(item.pubDate)).append("</pubDate>\n")
            xml.append("<media:content url=\"").append(escape(item.image)).append("\" medium=\"image\"/>\n</item>\n")
        }
        xml.append("</channel>\n</rss>\n")
        return Replies.text(xml.toString(), 200, "application/rss+xml; charset=utf-8")
    }

    private fun escape(text: String): String =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun rfc822(date: String): String {
        val parsed = Store.parseDate(date) ?: return date
        return java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.US).format(parsed)
    }
}

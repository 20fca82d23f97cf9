// Stand-in for the app's REST backend (which can't be had here): selling a vehicle - plans,
// coupons, the v9 and lapi/ecommerce create and edit flows, photos, documents, payment slip,
// card payment (always refused), my ads, deactivation and "sold".
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64
import java.util.Calendar

object AdRoutes {
    private val store: Store get() = Backend.store
    private const val V9 = "auth_token/{authToken}/id_dispositivo/{deviceId}"
    private const val MAX_PHOTOS = 12

    fun register(r: Router) {
        // plans and coupons
        r.get("v9/mobile/quero_vender/planos/$V9") { Guard.mobile(it) ?: Replies.ok("Planos", "planos" to store.plans.map { p -> Shapes.planLegacy(p) }) }
        r.get("plan") { Guard.apiToken(it) ?: Replies.json(store.plans.map { p -> Shapes.plainAd(p) }) }
        r.get("coupon/site/{code}") { Guard.apiToken(it) ?: coupon(it) }
        // v9 flow
        r.get("v9/mobile/meusocarrao/anuncios/$V9/usr_id/{userId}") { Guard.mobile(it) ?: myAdsLegacy(it) }
        r.post("v9/mobile/quero_vender/anuncio/$V9") { Guard.mobile(it) ?: createLegacy(it) }
        r.post("v9/mobile/meusocarrao/editar_veiculo/$V9") { Guard.mobile(it) ?: editLegacy(it) }
        r.post("v9/mobile/quero_vender/enviar_foto/$V9") { Guard.mobile(it) ?: uploadPhoto(it) }
        r.post("v9/mobile/quero_vender/remover_foto/$V9") { Guard.mobile(it) ?: removePhoto(it) }
        r.get("v9/mobile/pagamento/add_pagamento_boleto/$V9/anuncio/{advertisementId}") { Guard.mobile(it) ?: paymentSlip(it) }
        r.get("v9/mobile/quero_vender/desativar_anuncio/$V9") { Guard.mobile(it) ?: disableLegacy(it) }
        r.post("quero-vender/pagamento-cartao-json") { cardPayment(it) }
        // lapi / ecommerce flow
        r.post("v2/ecommerce/vehicle/store") { Guard.lapi(it) ?: saveVehicle(it) }
        r.put("v1/api/vehicle/{vehicleId}/update") { Guard.lapi(it) ?: updateVehicle(it) }
        r.post("v2/ecommerce/ad/store") { Guard.lapi(it) ?: createAd(it) }
        r.post("v1/api/vehicle/ad/{vehicleId}/create") { Guard.lapi(it) ?: createFreeAd(it) }
        r.get("v1/list-advertisement/{userId}") { Guard.lapi(it) ?: myAds(it) }
        r.post("v1/update-advertisement") { Guard.lapi(it) ?: updateAdvertisement(it) }
        r.delete("v1/sold-advertisement/{userId}/{vehicleId}") { Guard.lapi(it) ?: sold(it) }
        r.post("v1/send-dealers/{vehicleId}") { Guard.lapi(it) ?: sendToDealers(it) }
        r.post("moderation/user/{userId}/advertisement/{advertisementId}") { uploadDocument(it) }
    }

    // ---------------------------------------------------------------- vehicle fields

    /** The vehicle fields of a create/edit request (null: not sent). */
    class VehicleInput {
        var userId: Int? = null
        var categoryId: Int? = null
        var brandId: Int? = null
        var modelId: Int? = null
        var versionId: Int? = null
        var yearFabrication: Int? = null
        var yearModel: Int? = null
        var colorId: Int? = null
        var fuelId: Int? = null
        var doorId: Int? = null
        var gearId: Int? = null
        var seatId: Int? = null
        var accessories: List<Int>? = null
        var regionId: Int? = null
        var cityId: Int? = null
        var price: Double? = null
        var km: Int? = null
        var plate: String? = null
        var description: String? = null
        var priceType: Int? = null
        var installments: Int? = null
        var installmentPrice: Double? = null
        var planId: Int? = null
    }

    private fun o(json: JsonObject, key: String): String? {
        val e = json.get(key) ?: return null
        return if (e.isJsonPrimitive) e.asString.trim() else null
    }

    private fun i(json: JsonObject, key: String): Int? = o(json, key)?.let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() }
    private fun d(json: JsonObject, key: String): Double? = o(json, key)?.replace(',', '.')?.toDoubleOrNull()

    private fun ints(e: JsonElement?): List<Int>? {
        if (e == null || e.isJsonNull) return null
        if (e.isJsonArray) return e.asJsonArray.mapNotNull { if (it.isJsonPrimitive) it.asString.toDoubleOrNull()?.toInt() else null }
        return e.asString.split(',', '.').mapNotNull { it.trim().toIntOrNull() }
    }

    /** NewVehicle / EditVehicle of the v9 form (Portuguese keys, numbers as text). */
    private fun legacyInput(json: JsonObject): VehicleInput = VehicleInput().apply {
        userId = i(json, "usuario_id"); categoryId = i(json, "categoria"); brandId = i(json, "marca")
        modelId = i(json, "modelo"); versionId = i(json, "modelo_versao"); yearFabrication = i(json, "anoDe")
        yearModel = i(json, "anoAte"); colorId = i(json, "cor"); fuelId = i(json, "combustivel"); doorId = i(json, "portas")
        gearId = i(json, "cambio"); seatId = i(json, "bancos"); accessories = ints(json.get("acessorio"))
        regionId = i(json, "regiao"); cityId = i(json, "cidade"); price = d(json, "valor"); km = i(json, "km")
        plate = o(json, "placa")?.takeIf { it != "null" }; description = o(json, "anotacao")
        priceType = i(json, "tipoPreco_id"); installments = i(json, "parcelas"); installmentPrice = d(json, "valor_parcela")
    }

    /** advertisement.newAd.model.Vehicle (camelCase keys). */
    private fun newInput(json: JsonObject): VehicleInput = VehicleInput().apply {
        userId = i(json, "userId") ?: i(json, "accountId"); categoryId = i(json, "category"); brandId = i(json, "brandId")
        modelId = i(json, "modelId"); versionId = i(json, "versionId"); yearFabrication = i(json, "manufactureYear")
        yearModel = i(json, "modelYear"); colorId = i(json, "colorId"); fuelId = i(json, "fuelId"); doorId = i(json, "doorId")
        gearId = i(json, "gearId"); seatId = i(json, "seatsId"); accessories = ints(json.get("accessories"))
        regionId = i(json, "regionId"); cityId = i(json, "cityId"); price = d(json, "price"); km = i(json, "km")
        plate = o(json, "plate"); description = o(json, "description"); planId = i(json, "planId")
    }

    /** The problems of [input] over [base] (the vehicle being edited, or null for a new one). */
    private fun validate(input: VehicleInput, base: VehicleRec?): List<String> {
        val errors = ArrayList<String>()
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val categoryId = input.categoryId ?: base?.categoryId ?: 0
        val brandId = input.brandId ?: base?.brandId ?: 0
        val modelId = input.modelId ?: base?.modelId ?: 0
        val versionId = input.versionId ?: base?.versionId ?: 0
        if (store.category(categoryId) == null) errors.add("Selecione a categoria.")
        val brand = store.brand(brandId)
        val model = store.model(modelId)
        if (brand == null) errors.add("Selecione a marca.")
        else if (categoryId > 0 && categoryId !in brand.categories) errors.add("A marca não pertence à categoria escolhida.")
        if (model == null || model.brandId != brandId) errors.add("Selecione o modelo.")
        if (versionId > 0 && store.version(versionId)?.modelId != modelId) errors.add("A versão não pertence ao modelo.")
        val fab = input.yearFabrication ?: base?.yearFabrication ?: 0
        val mod = input.yearModel ?: base?.yearModel ?: 0
        if (fab !in 1950..year + 1) errors.add("Informe o ano de fabricação.")
        if (mod !in 1950..year + 1 || mod < fab || mod > fab + 1) errors.add("Informe um ano modelo válido.")
        if (store.color(input.colorId ?: base?.colorId ?: 0) == null) errors.add("Selecione a cor.")
        if (store.fuel(input.fuelId ?: base?.fuelId ?: 0) == null) errors.add("Selecione o combustível.")
        input.doorId?.let { if (it > 0 && store.door(it) == null) errors.add("Número de portas inválido.") }
        input.gearId?.let { if (it > 0 && store.gear(it) == null) errors.add("Câmbio inválido.") }
        input.seatId?.let { if (it > 0 && store.seat(it) == null) errors.add("Tipo de banco inválido.") }
        input.accessories?.let { list -> if (list.any { store.accessory(it) == null }) errors.add("Acessório inválido.") }
        val cityId = input.cityId ?: base?.cityId ?: 0
        val city = store.city(cityId)
        val regionId = input.regionId ?: base?.regionId ?: 0
        if (city == null) errors.add("Selecione a cidade.")
        else if (regionId > 0 && city.regionId != regionId) errors.add("A cidade não pertence à região escolhida.")
        val price = input.price ?: base?.price
        if (price == null || price <= 0) errors.add("Informe o valor do veículo.")
        val km = input.km ?: base?.km
        if (km == null || km < 0) errors.add("Informe a quilometragem.")
        input.plate?.let {
            val plate = it.uppercase().filter { c -> c.isLetterOrDigit() }
            if (plate.isNotEmpty() && !plate.matches(Regex("[A-Z]{3}[0-9][A-Z0-9][0-9]{2}"))) errors.add("Placa inválida.")
        }
        input.planId?.let { if (it > 0 && store.plan(it) == null) errors.add("Plano inválido.") }
        return errors
    }

    private fun apply(input: VehicleInput, v: VehicleRec) {
        input.categoryId?.let { v.categoryId = it }
        input.brandId?.let { v.brandId = it }
        input.modelId?.let { v.modelId = it }
        input.versionId?.let { v.versionId = it }
        input.yearFabrication?.let { v.yearFabrication = it }
        input.yearModel?.let { v.yearModel = it }
        input.colorId?.let { v.colorId = it }
        input.fuelId?.let { v.fuelId = it }
        input.doorId?.let { v.doorId = it }
        input.gearId?.let { v.gearId = it }
        input.seatId?.let { v.seatId = it }
        input.accessories?.let { v.accessories = ArrayList(it.distinct()) }
        input.cityId?.let { v.cityId = it; v.regionId = store.city(it)?.regionId ?: v.regionId }
        input.price?.let { v.price = it }
        input.km?.let { v.km = it }
        input.plate?.let { v.plate = it.uppercase().filter { c -> c.isLetterOrDigit() } }
        input.description?.let { v.description = it }
        input.priceType?.let { if (it in 1..3) v.priceType = it }
        if (v.priceType == 2) {
            input.installments?.let { v.installments = it }
            input.installmentPrice?.let { v.installmentPrice = it }
        }
    }

    private fun newVehicle(input: VehicleInput, ownerId: Int, planId: Int): VehicleRec {
        val id = store.nextId()
        val vehicle = VehicleRec(id = id, ownerUserId = ownerId, createdAt = Store.now(),
            photoBaseUrl = "https://images.example/$ownerId/$id/")
        apply(input, vehicle)
        val plan = store.plan(planId)
        val free = plan != null && plan.priceValue == 0.0
        vehicle.ad = AdRec(id = store.nextId(), planId = planId, status = if (free) 1 else 0, createdAt = vehicle.createdAt,
            activatedAt = if (free) vehicle.createdAt else "")
        store.vehicles.add(vehicle)
        return vehicle
    }

    private fun parseObject(text: String?): JsonObject? = try {
        if (text.isNullOrBlank()) null else JsonParser.parseString(text).let { if (it.isJsonObject) it.asJsonObject else null }
    } catch (e: Exception) {
        null
    }

    // ---------------------------------------------------------------- v9 flow

    private fun myAdsLegacy(call: Call): Reply {
        val user = store.user(call.pathInt("userId") ?: 0) ?: return Replies.fail("Usuário não encontrado.")
        val status = call.int("status")
        val list = store.vehicles.filter { it.ownerUserId == user.id && it.ad?.sold != true }
            .filter { status == null || status < 0 || (it.ad?.status ?: 0) == status }
            .sortedByDescending { it.createdAt }
        val withStatistics = call.param("statistics") == "1"
        return Replies.ok("${list.size} anúncio(s).", "veiculos" to list.map { Shapes.vehicle(store, it, withStatistics) },
            "total" to list.size)
    }

    /** Form fields "anuncio" (NewAdvertisement) and "veiculo" (NewVehicle), each a JSON text. */
    private fun createLegacy(call: Call): Reply {
        val vehicleJson = parseObject(call.param("veiculo")) ?: return Replies.fail("Dados do veículo não enviados.")
        val adJson = parseObject(call.param("anuncio")) ?: JsonObject()
        val input = legacyInput(vehicleJson)
        val user = store.user(input.userId ?: 0) ?: return Replies.fail("Usuário não encontrado. Entre novamente.")
        val planId = i(adJson, "anuncio_tipo") ?: 0
        val errors = ArrayList(validate(input, null))
        if (store.plan(planId) == null) errors.add("Selecione um plano.")
        if (errors.isNotEmpty()) return Replies.fail(errors)
        val vehicle = newVehicle(input, user.id, planId)
        return Replies.ok(if (vehicle.ad?.status == 1) "Anúncio publicado." else "Anúncio criado. Aguardando pagamento.",
            "anuncio" to vehicle.ad!!.id, "veiculos" to listOf(Shapes.vehicle(store, vehicle)))
    }

    private fun editLegacy(call: Call): Reply {
        val vehicleJson = parseObject(call.param("veiculo")) ?: return Replies.fail("Dados do veículo não enviados.")
        val adJson = parseObject(call.param("anuncio")) ?: JsonObject()
        val vehicle = store.vehicle(i(vehicleJson, "veiculo_id")) ?: return Replies.fail("Veículo não encontrado.")
        val input = legacyInput(vehicleJson)
        if (vehicle.ownerUserId != (input.userId ?: 0)) return Replies.fail("Este anúncio não pertence ao usuário.")
        val errors = validate(input, vehicle)
        if (errors.isNotEmpty()) return Replies.fail(errors)
        apply(input, vehicle)
        val ad = vehicle.ad ?: AdRec(id = store.nextId(), createdAt = Store.now()).also { vehicle.ad = it }
        val planId = i(adJson, "anuncio_tipo") ?: 0
        val plan = store.plan(planId)
        if (plan != null && plan.id != ad.planId) {
            ad.planId = plan.id
            if (ad.status == 0 && plan.priceValue == 0.0) {
                ad.status = 1
                ad.activatedAt = Store.now()
            }
        }
        return Replies.ok("Anúncio atualizado.", "anuncio" to ad.id, "veiculos" to listOf(Shapes.vehicle(store, vehicle)))
    }

    /** v9 form (IRetrofitServiceApi) or JSON (VehicleApi's SendPhoto): veiculo, usuario, foto (base64). */
    private fun uploadPhoto(call: Call): Reply {
        val vehicle = store.vehicle(call.int("veiculo")) ?: return Replies.fail("Veículo não encontrado.")
        val userId = call.int("usuario") ?: 0
        if (vehicle.ownerUserId != userId) return Replies.fail("Este anúncio não pertence ao usuário.")
        val bytes = try {
            Base64.getMimeDecoder().decode(call.param("foto") ?: "")
        } catch (e: IllegalArgumentException) {
            return Replies.fail("A foto enviada não está em base64.")
        }
        if (bytes.isEmpty()) return Replies.fail("Nenhuma foto enviada.")
        if (vehicle.photos.size >= MAX_PHOTOS) return Replies.fail("Limite de $MAX_PHOTOS fotos por anúncio.")
        var n = vehicle.photos.size + 1
        while (vehicle.photos.any { it.startsWith("${vehicle.id}-$n" + "_") }) n++
        val name = "${vehicle.id}-${n}_M.jpg"
        val url = vehicle.photoBaseUrl + name
        vehicle.photos.add(name)
        store.photos.add(PhotoRec(vehicle.id, userId, name, url, bytes.size, bytes, Store.now()))
        return Replies.ok("Foto enviada.", "foto" to name)
    }

    private fun removePhoto(call: Call): Reply {
        val vehicle = store.vehicle(call.int("veiculo")) ?: return Replies.fail("Veículo não encontrado.")
        if (vehicle.ownerUserId != (call.int("usuario") ?: 0)) return Replies.fail("Este anúncio não pertence ao usuário.")
        val name = (call.param("foto") ?: "").substringAfterLast('/')
        if (!vehicle.photos.remove(name)) return Replies.fail("Foto não encontrada.")
        store.photos.removeAll { it.vehicleId == vehicle.id && it.name == name }
        return Replies.ok("Foto removida.", "foto" to name)
    }

    private fun paymentSlip(call: Call): Reply {
        val vehicle = store.vehicleByAd(call.pathInt("advertisementId")) ?: return Replies.fail("Anúncio não encontrado.")
        val ad = vehicle.ad!!
        val plan = store.plan(ad.planId) ?: return Replies.fail("O anúncio não tem plano.")
        val amount = store.priceWithCoupon(plan, store.coupon(ad.couponCode))
        if (amount <= 0.0) return Replies.fail("Este plano não precisa de pagamento.")
        if (ad.status == 1) return Replies.fail("Este anúncio já está ativo.")
        val payment = issueSlip(vehicle, amount)
        return Replies.ok("Boleto gerado. O anúncio será publicado após a compensação.", "remessa" to payment.digitableLine,
            "anuncio" to payment.url)
    }

    private fun disableLegacy(call: Call): Reply {
        val vehicle = store.vehicle(call.int("veiculo_id")) ?: return Replies.fail("Veículo não encontrado.")
        val ad = vehicle.ad ?: return Replies.fail("O veículo não tem anúncio.")
        ad.status = 2
        return Replies.ok("Anúncio desativado.", "anuncio" to ad.id.toString())
    }

    /** Card payments are never approved here: the reply is a refusal (UNPAID). */
    private fun cardPayment(call: Call): Reply {
        val body = call.jsonObject ?: return Replies.json(linkedMapOf("tid" to "", "captura" to 0, "erro" to "INVALID",
            "mensagem" to "Dados do cartão não enviados."))
        val adId = i(body, "anuncio_id")
        val vehicle = store.vehicleByAd(adId)
            ?: return Replies.json(linkedMapOf("tid" to "", "captura" to 0, "erro" to "NOT_FOUND", "mensagem" to "Anúncio não encontrado."))
        val number = (o(body, "numeroCartao") ?: "").filter { it.isDigit() }
        val plan = store.plan(vehicle.ad?.planId)
        val amount = d(body, "valor") ?: plan?.let { store.priceWithCoupon(it, store.coupon(vehicle.ad?.couponCode)) } ?: 0.0
        store.payments.add(PaymentRec(store.nextId(), vehicle.ad!!.id, vehicle.id, "CARD", amount, "UNPAID",
            cardLast4 = number.takeLast(4), holder = o(body, "portador") ?: "", createdAt = Store.now()))
        return Replies.json(linkedMapOf("tid" to "", "captura" to 0, "erro" to "UNPAID", "veiculo_id" to vehicle.id,
            "anuncio_id" to vehicle.ad!!.id, "mensagem" to "Pagamento não autorizado: a operadora recusou o cartão. Tente pagar com boleto."))
    }

    // ---------------------------------------------------------------- lapi / ecommerce flow

    private fun coupon(call: Call): Reply {
        val coupon = store.coupon(call.path("code"))?.takeIf { it.active }
            ?: return Replies.json(linkedMapOf("success" to false, "message" to "Cupom inválido ou expirado."), 404)
        return Replies.json(linkedMapOf("success" to true, "data" to listOf(linkedMapOf("type" to coupon.type,
            "description" to coupon.description, "cod" to coupon.code, "discount" to coupon.discount))))
    }

    /** Saves a new vehicle (its ad waits for the plan's publication); replies the Vehicle with ids. */
    private fun saveVehicle(call: Call): Reply {
        val body = call.jsonObject ?: return Replies.lapiError(422, "Corpo da requisição inválido.")
        val input = newInput(body)
        val user = store.user(input.userId ?: 0) ?: return Replies.lapiValidation("Usuário não encontrado.", "USER_NOT_FOUND")
        val errors = validate(input, null)
        if (errors.isNotEmpty()) return Replies.lapiValidation(errors.joinToString(" "), "INVALID_VEHICLE")
        val planId = input.planId ?: 0
        val vehicle = newVehicle(input, user.id, planId)
        // a new ad is published by the ad calls, not here
        vehicle.ad?.status = 0
        vehicle.ad?.activatedAt = ""
        body.get("photos")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { if (it.isJsonPrimitive) vehicle.photos.add(it.asString) }
        return Replies.json(Shapes.newAdVehicle(store, vehicle))
    }

    private fun updateVehicle(call: Call): Reply {
        val vehicle = store.vehicle(call.pathInt("vehicleId")) ?: return Replies.lapiError(404, "Veículo não encontrado.")
        val body = call.jsonObject ?: return Replies.lapiError(422, "Corpo da requisição inválido.")
        val input = newInput(body)
        if (input.userId != null && input.userId != vehicle.ownerUserId) return Replies.lapiError(403, "Este anúncio não pertence ao usuário.")
        // the category, make, model and version stay as created (the edit screen locks them)
        input.categoryId = null; input.brandId = null; input.modelId = null; input.versionId = null
        val errors = validate(input, vehicle)
        if (errors.isNotEmpty()) return Replies.lapiValidation(errors.joinToString(" "), "INVALID_VEHICLE")
        apply(input, vehicle)
        input.planId?.let { planId -> vehicle.ad?.let { if (it.status == 0 && planId > 0) it.planId = planId } }
        return Replies.lapiOk(Shapes.newAdVehicle(store, vehicle))
    }

    /**
     * AdvertisementSend {advertisement: AdPost}: a free total publishes the ad, BOLETO issues a
     * slip (the ad stays unpaid), a card is refused (402, UNPAID).
     */
    private fun createAd(call: Call): Reply {
        val post = call.jsonObject?.get("advertisement")?.takeIf { it.isJsonObject }?.asJsonObject
            ?: return Replies.lapiError(422, "Anúncio não enviado.")
        val vehicleJson = post.get("vehicle")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val vehicle = store.vehicle(i(vehicleJson, "vehicleId")) ?: store.vehicleByAd(i(vehicleJson, "advertisementId"))
            ?: return Replies.lapiError(404, "Veículo não encontrado.")
        val userId = i(vehicleJson, "userId") ?: i(post, "upgrade_old_id")
        if (userId != null && userId != vehicle.ownerUserId) return Replies.lapiError(403, "Este anúncio não pertence ao usuário.")
        val planJson = post.get("plan")?.takeIf { it.isJsonObject }?.asJsonObject
        val plan = store.plan(planJson?.let { i(it, "id") } ?: vehicle.ad?.planId)
            ?: return Replies.lapiValidation("Selecione um plano.", "PLAN_REQUIRED")
        val couponJson = post.get("coupon")?.takeIf { it.isJsonObject }?.asJsonObject
        val coupon = couponJson?.let { o(it, "cod") }?.let { code ->
            store.coupon(code)?.takeIf { it.active } ?: return Replies.lapiValidation("Cupom inválido ou expirado.", "INVALID_COUPON")
        }
        val method = post.get("payment")?.takeIf { it.isJsonObject }?.asJsonObject?.let { o(it, "method") } ?: "BOLETO"
        val ad = vehicle.ad ?: AdRec(id = store.nextId(), createdAt = Store.now()).also { vehicle.ad = it }
        ad.planId = plan.id
        ad.couponCode = coupon?.code ?: ""
        if (o(post, "action") == "UPGRADE") ad.renewed = true
        val amount = store.priceWithCoupon(plan, coupon)
        if (amount <= 0.0) {
            publish(vehicle, "FREE", coupon)
            return Replies.json(linkedMapOf<String, Any?>())
        }
        return when (method) {
            "BOLETO" -> {
                ad.paymentMethod = "BOLETO"
                if (ad.status != 1) ad.status = 0
                val payment = issueSlip(vehicle, amount)
                Replies.json(linkedMapOf("info" to linkedMapOf("barcodeNumber" to payment.digitableLine,
                    "checkoutUrl" to payment.url.replace(".pdf", ""), "link_pdf" to payment.url)))
            }
            "cred_card" -> {
                ad.paymentMethod = "CARD"
                val card = post.get("payment").asJsonObject
                store.payments.add(PaymentRec(store.nextId(), ad.id, vehicle.id, "CARD", amount, "UNPAID",
                    couponCode = ad.couponCode, holder = o(card, "cardName") ?: "", createdAt = Store.now()))
                Replies.json(linkedMapOf("success" to false, "status" to "UNPAID",
                    "message" to "Pagamento não autorizado: a operadora recusou o cartão."), 402)
            }
            else -> Replies.json(linkedMapOf("success" to false, "status" to "UNPAID",
                "message" to "O plano ${plan.title} exige pagamento."), 402)
        }
    }

    /** The resale (free) plan's publication: AdPost for a vehicle; 402 when the plan is not free. */
    private fun createFreeAd(call: Call): Reply {
        val vehicle = store.vehicle(call.pathInt("vehicleId")) ?: return Replies.lapiError(404, "Veículo não encontrado.")
        val post = call.jsonObject ?: JsonObject()
        val planId = post.get("plan")?.takeIf { it.isJsonObject }?.asJsonObject?.let { i(it, "id") } ?: vehicle.ad?.planId
        val plan = store.plan(planId) ?: return Replies.lapiValidation("Selecione um plano.", "PLAN_REQUIRED")
        if (plan.priceValue > 0.0) return Replies.lapiError(402, "O plano ${plan.title} exige pagamento.")
        val ad = vehicle.ad ?: AdRec(id = store.nextId(), createdAt = Store.now()).also { vehicle.ad = it }
        ad.planId = plan.id
        publish(vehicle, "FREE", null)
        return Replies.empty()
    }

    private fun myAds(call: Call): Reply {
        val user = store.user(call.pathInt("userId") ?: 0) ?: return Replies.lapiError(404, "Usuário não encontrado.")
        val list = store.vehicles.filter { it.ownerUserId == user.id && it.ad?.sold != true }.sortedByDescending { it.createdAt }
        return Replies.lapiOk(list.map { Shapes.vehicleResponse(store, it) })
    }

    /** RemoveAdRequest {id: vehicle id, action: DEACTIVATE | ACTIVATE}. */
    private fun updateAdvertisement(call: Call): Reply {
        val body = call.jsonObject ?: return Replies.lapiError(422, "Corpo da requisição inválido.")
        val id = i(body, "id")
        val vehicle = store.vehicle(id) ?: store.vehicleByAd(id) ?: return Replies.lapiError(404, "Anúncio não encontrado.")
        val ad = vehicle.ad ?: return Replies.lapiError(404, "Anúncio não encontrado.")
        when (o(body, "action") ?: "DEACTIVATE") {
            "DEACTIVATE" -> ad.status = 2
            "ACTIVATE" -> if (ad.status == 2 && ad.activatedAt.isNotEmpty()) ad.status = 1
                else return Replies.lapiError(409, "O anúncio não pode ser reativado.")
            else -> return Replies.lapiValidation("Ação inválida.", "INVALID_ACTION")
        }
        return Replies.empty()
    }

    private fun sold(call: Call): Reply {
        val vehicle = store.vehicle(call.pathInt("vehicleId")) ?: return Replies.lapiError(404, "Veículo não encontrado.")
        if (vehicle.ownerUserId != (call.pathInt("userId") ?: 0)) return Replies.lapiError(403, "Este anúncio não pertence ao usuário.")
        val ad = vehicle.ad ?: AdRec(id = store.nextId(), createdAt = Store.now()).also { vehicle.ad = it }
        ad.sold = true
        ad.status = 2
        return Replies.empty()
    }

    /** Offers the vehicle to the resellers: one lead per reseller of the vehicle's region. */
    private fun sendToDealers(call: Call): Reply {
        val vehicle = store.vehicle(call.pathInt("vehicleId")) ?: return Replies.lapiError(404, "Veículo não encontrado.")
        val owner = store.user(vehicle.ownerUserId)
        val dealers = store.resellers.filter { store.city(it.cityId)?.regionId == vehicle.regionId }.ifEmpty { store.resellers }
        for (dealer in dealers) {
            store.leads.add(LeadRec(store.nextId(), "revenda", vehicle.id, dealer.id, owner?.id ?: 0, owner?.name ?: "",
                owner?.email ?: "", owner?.phone("celular") ?: "", "Veículo oferecido à revenda: ${store.vehicleTitle(vehicle)}",
                emptyMap(), Store.now()))
        }
        return Replies.empty()
    }

    /** Multipart, one part named after the document type (selfie, personalDocument, crv). */
    private fun uploadDocument(call: Call): Reply {
        val authorization = call.header("Authorization")
        if (authorization != null && store.userBySession(authorization) == null) return Replies.lapiError(401, "Sessão inválida.")
        val user = store.user(call.pathInt("userId") ?: 0) ?: return Replies.lapiError(404, "Usuário não encontrado.")
        val adId = call.pathInt("advertisementId") ?: 0
        if (store.vehicleByAd(adId) == null) return Replies.lapiError(404, "Anúncio não encontrado.")
        val part = call.parts.firstOrNull() ?: return Replies.lapiError(422, "Nenhum arquivo enviado.")
        if (part.name !in listOf("selfie", "personalDocument", "crv")) return Replies.lapiError(422, "Tipo de documento inválido: ${part.name}")
        if (part.bytes.isEmpty()) return Replies.lapiError(422, "Arquivo vazio.")
        store.documents.add(DocumentRec(store.nextId(), user.id, adId, part.name, part.fileName ?: "", part.contentType ?: "",
            part.bytes.size, part.bytes, Store.now()))
        return Replies.json("Documento recebido para moderação.")
    }

    // ---------------------------------------------------------------- payments

    private fun publish(vehicle: VehicleRec, method: String, coupon: CouponRec?) {
        val ad = vehicle.ad!!
        ad.status = 1
        ad.sold = false
        ad.paymentMethod = method
        ad.activatedAt = Store.now()
        store.payments.add(PaymentRec(store.nextId(), ad.id, vehicle.id, method, 0.0, "FREE", couponCode = coupon?.code ?: "",
            createdAt = ad.activatedAt))
    }

    /** The slip of an ad (the same one again while the amount is unchanged). */
    private fun issueSlip(vehicle: VehicleRec, amount: Double): PaymentRec {
        val ad = vehicle.ad!!
        store.payments.firstOrNull { it.advertisementId == ad.id && it.method == "BOLETO" && it.amount == amount }?.let { return it }
        val due = Calendar.getInstance()
        due.add(Calendar.DAY_OF_MONTH, 3)
        val barcode = Boleto.barcode(ad.id, vehicle.id, amount, due)
        val url = "https://boletos.carmarket.example/boleto/${ad.id}-${barcode.substring(barcode.length - 8)}.pdf"
        val payment = PaymentRec(store.nextId(), ad.id, vehicle.id, "BOLETO", amount, "ISSUED", barcode, Boleto.digitableLine(barcode),
            url, ad.couponCode, createdAt = Store.now())
        store.payments.add(payment)
        ad.paymentSlipUrl = url
        return payment
    }
}

/** A bank slip's 44-digit barcode and its digitable line (FEBRABAN layout). */
object Boleto {
    private const val BANK = "237"

    fun barcode(adId: Int, vehicleId: Int, amount: Double, due: Calendar): String {
        val base = Calendar.getInstance()
        base.clear()
        base.set(1997, Calendar.OCTOBER, 7)
        var factor = ((due.timeInMillis - base.timeInMillis) / 86_400_000L).toInt()
        while (factor > 9999) factor -= 9000
        val value = Math.round(amount * 100).toString().padStart(10, '0')
        val free = ("09" + adId.toString().padStart(11, '0') + vehicleId.toString().padStart(12, '0')).takeLast(25)
        val withoutDv = BANK + "9" + factor.toString().padStart(4, '0') + value + free
        return withoutDv.substring(0, 4) + mod11(withoutDv) + withoutDv.substring(4)
    }

    fun digitableLine(barcode: String): String {
        val free = barcode.substring(19)
        val f1 = barcode.substring(0, 4) + free.substring(0, 5)
        val f2 = free.substring(5, 15)
        val f3 = free.substring(15, 25)
        fun field(f: String) = f + mod10(f)
        val a = field(f1)
        val b = field(f2)
        val c = field(f3)
        return "${a.substring(0, 5)}.${a.substring(5)} ${b.substring(0, 5)}.${b.substring(5)} " +
            "${c.substring(0, 5)}.${c.substring(5)} ${barcode[4]} ${barcode.substring(5, 19)}"
    }

    private fun mod10(digits: String): Int {
        var sum = 0
        var weight = 2
        for (i in digits.length - 1 downTo 0) {
            var n = (digits[i] - '0') * weight
            if (n > 9) n = n / 10 + n % 10
            sum += n
            weight = if (weight == 2) 1 else 2
        }
        return (10 - sum % 10) % 10
    }

    private fun mod11(digits: String): Int {
        var sum = 0
        var weight = 2
        for (i in digits.length - 1 downTo 0) {
            sum += (digits[i] - '0') * weight
            weight = if (weight == 9) 2 else weight + 1
        }
        val dv = 11 - sum % 11
        return if (dv == 0 || dv == 10 || dv == 11) 1 else dv
    }
}

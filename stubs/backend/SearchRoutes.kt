// Stand-in for the app's REST backend (which can't be had here): the catalogue (brands, models,
// versions, options, accessories, regions, cities), the vehicle search, autocomplete, vehicle
// and reseller pages, the plate lookup and the reference-price table.
package backend

import java.util.Calendar

object SearchRoutes {
    private val store: Store get() = Backend.store
    private const val V9 = "auth_token/{authToken}/id_dispositivo/{deviceId}"
    const val PAGE_SIZE = 10

    fun register(r: Router) {
        // catalogue, v9
        r.get("v9/mobile/veiculos/marcas_por_categoria/$V9/id/{categoryId}") { Guard.mobile(it) ?: brandsByCategory(it) }
        r.get("v9/mobile/veiculos/modelos_por_marca/$V9/id/{brandId}") { Guard.mobile(it) ?: modelsLegacy(it) }
        r.get("v9/mobile/veiculos/versoes_por_modelo/$V9/id/{modelId}") { Guard.mobile(it) ?: versionsLegacy(it) }
        r.get("v9/mobile/veiculos/veiculos_cores/$V9") { Guard.mobile(it) ?: Replies.ok("Cores", "cores" to store.colors.map { c -> Shapes.color(c) }) }
        r.get("v9/mobile/veiculos/veiculos_combustiveis/$V9") { Guard.mobile(it) ?: Replies.ok("Combustíveis", "combustivel" to store.fuels.map { f -> Shapes.fuel(f) }) }
        r.get("v9/mobile/acessorios/acessorios_cambio/$V9") { Guard.mobile(it) ?: Replies.ok("Câmbios", "cambios" to store.gears.map { o -> Shapes.option(o) }) }
        r.get("v9/mobile/acessorios/acessorios_portas/$V9") { Guard.mobile(it) ?: Replies.ok("Portas", "portas" to store.doors.map { o -> Shapes.option(o) }) }
        r.get("v9/mobile/acessorios/acessorios_bancos/$V9") { Guard.mobile(it) ?: Replies.ok("Bancos", "bancos" to store.seats.map { o -> Shapes.option(o) }) }
        r.get("v9/mobile/acessorios/acessorios_all/$V9") { Guard.mobile(it) ?: accessoriesLegacy(null) }
        r.get("v9/mobile/acessorios/acessorios_por_categoria/id/{categoryId}/$V9") { Guard.mobile(it) ?: accessoriesLegacy(it.pathInt("categoryId")) }
        // catalogue, lapi (bare lists)
        r.get("v2/brands") { Guard.lapi(it) ?: brands(it) }
        r.get("v2/brand/{brandId}/models") { Guard.lapi(it) ?: models(it) }
        r.get("v2/model/{modelId}/versions") { Guard.lapi(it) ?: versions(it) }
        r.get("v1/vehicle/categories/accessories") { Guard.lapi(it) ?: accessoryGroups() }
        // regions and cities
        r.get("v9/mobile/regioes/regiao/$V9") { Guard.mobile(it) ?: Replies.ok("Regiões", "regioes" to store.regions.map { g -> Shapes.region(store, g) }) }
        r.get("v9/mobile/regioes/regiao/$V9/busca_regiao/{text}") { Guard.mobile(it) ?: regionSearch(it) }
        r.get("v9/mobile/regioes/regiao/$V9/id/{regionId}") { Guard.mobile(it) ?: regionById(it) }
        r.get("v9/mobile/cidades/por_regiao/$V9/id/{regionId}") { Guard.mobile(it) ?: citiesByRegion(it) }
        r.post("v2/vehicle/data") { cityBlock(it) }
        r.get("v2/vehicle/data") { cityBlock(it) }
        // search
        r.get("v9/mobile/busca/pesquisar/$V9/pag/{page}") { Guard.mobile(it) ?: search(it) }
        r.get("v9/mobile/complete/search/$V9/id/{any}") { Guard.mobile(it) ?: autocomplete(it) }
        r.get("v9/mobile/veiculos/anuncio_por_veiculo/$V9/id/{vehicleId}") { Guard.mobile(it) ?: vehicleById(it) }
        r.get("v9/mobile/revenda/busca_revenda/$V9/id/{resellerId}") { Guard.mobile(it) ?: resellerById(it) }
        r.get("v9/mobile/revenda/busca_veiculos/$V9/id/{resellerId}") { Guard.mobile(it) ?: resellerStock(it) }
        // plate and reference prices
        r.get("vehicle/search") { Guard.authorization(it) ?: plate(it) }
        r.get("v2/kbb/price-advisor/vehicle/announcement/stepper/{modelId}") { Guard.lapi(it) ?: referencePrices(it) }
    }

    // ---------------------------------------------------------------- catalogue

    private fun brandsFor(categoryId: Int?): List<BrandRec> =
        store.brands.filter { categoryId == null || categoryId <= 0 || categoryId in it.categories }.sortedBy { it.name }

    private fun brandsByCategory(call: Call): Reply {
        val categoryId = call.pathInt("categoryId") ?: 0
        if (categoryId > 0 && store.category(categoryId) == null) return Replies.fail("Categoria não encontrada.")
        return Replies.ok("Marcas", "marcas" to brandsFor(categoryId).map { Shapes.brand(it) })
    }

    private fun brands(call: Call): Reply = Replies.json(brandsFor(call.int("category")).map { Shapes.brand(it) })

    private fun modelsOf(brandId: Int): List<ModelRec> = store.models.filter { it.brandId == brandId }.sortedBy { it.name }

    private fun modelsLegacy(call: Call): Reply {
        val brand = store.brand(call.pathInt("brandId") ?: 0) ?: return Replies.fail("Marca não encontrada.")
        return Replies.ok("Modelos", "modelos" to modelsOf(brand.id).map { Shapes.model(store, it) })
    }

    private fun models(call: Call): Reply {
        val brand = store.brand(call.pathInt("brandId") ?: 0) ?: return Replies.lapiError(404, "Marca não encontrada.")
        return Replies.json(modelsOf(brand.id).map { Shapes.model(store, it) })
    }

    private fun versionsOf(modelId: Int): List<VersionRec> = store.versions.filter { it.modelId == modelId }.sortedBy { it.name }

    private fun versionsLegacy(call: Call): Reply {
        val model = store.model(call.pathInt("modelId") ?: 0) ?: return Replies.fail("Modelo não encontrado.")
        return Replies.ok("Versões", "versoes" to versionsOf(model.id).map { Shapes.version(store, it) })
    }

    private fun versions(call: Call): Reply {
        val model = store.model(call.pathInt("modelId") ?: 0) ?: return Replies.lapiError(404, "Modelo não encontrado.")
        return Replies.json(versionsOf(model.id).map { Shapes.version(store, it) })
    }

    private fun accessoriesLegacy(categoryId: Int?): Reply {
        if (categoryId != null && store.category(categoryId) == null) return Replies.fail("Categoria não encontrada.")
        val list = store.accessories.filter { categoryId == null || categoryId in it.categories }
        val complete = store.completeAccessory
        return Replies.ok("Acessórios", "acessorios" to list.map { Shapes.accessoryLegacy(it) },
            "completo" to linkedMapOf("acessorio_id" to complete.id, "acessorios" to complete.accessories))
    }

    /** Keys of AccessoryGroup: "1" cars, "2" motorcycles, "3" trucks (category 4), "4" boats (category 3). */
    private fun accessoryGroups(): Reply {
        fun group(categoryId: Int) = store.accessories.filter { categoryId in it.categories && it.id != store.completeAccessory.id }
            .map { Shapes.accessoryNew(it) }
        return Replies.json(linkedMapOf("1" to group(1), "2" to group(2), "3" to group(4), "4" to group(3)))
    }

    // ---------------------------------------------------------------- regions and cities

    private fun regionSearch(call: Call): Reply {
        val text = call.path("text").trim()
        val found = store.regions.filter { region ->
            Text.matches("${region.name} ${region.description} ${region.uf}", text) ||
                store.cities.any { it.regionId == region.id && Text.matches(it.name, text) }
        }
        return Replies.ok(if (found.isEmpty()) "Nenhuma região encontrada." else "Regiões",
            "regioes" to found.map { Shapes.region(store, it) })
    }

    private fun regionById(call: Call): Reply {
        val region = store.region(call.pathInt("regionId") ?: 0) ?: return Replies.fail("Região não encontrada.")
        return Replies.ok("Região", "regioes" to listOf(Shapes.region(store, region)))
    }

    private fun citiesByRegion(call: Call): Reply {
        val region = store.region(call.pathInt("regionId") ?: 0) ?: return Replies.fail("Região não encontrada.")
        return Replies.ok("Cidades", "cidades" to store.cities.filter { it.regionId == region.id }.sortedBy { it.name }
            .map { Shapes.city(store, it) })
    }

    /** lapi vehicle/data?blocks=cities: the "cities" block (other blocks are not served). */
    private fun cityBlock(call: Call): Reply {
        val blocks = (call.param("blocks") ?: "cities").split(",").map { it.trim() }
        val map = linkedMapOf<String, Any?>("success" to true)
        if ("cities" in blocks) map["cities"] = store.cities.sortedBy { it.name }.map { Shapes.cities(store, it) }
        if ("regions" in blocks) map["regions"] = store.regions.map { Shapes.region(store, it) }
        if (map.size == 1) return Replies.lapiError(422, "Bloco não suportado: ${blocks.joinToString()}")
        return Replies.json(map)
    }

    // ---------------------------------------------------------------- search

    /** The filters of a search URL: "termo=<text>/ano.A-B/regiao.N/preco.A-B/tipo.1.2/...". */
    class Filter(query: String?) {
        var term = ""
        val segments = LinkedHashMap<String, List<String>>()

        init {
            var text = query ?: ""
            if (text.startsWith("termo=")) text = text.removePrefix("termo=")
            val pieces = text.split("/")
            term = Call.percentDecode(pieces.firstOrNull() ?: "").trim()
            for (piece in pieces.drop(1)) {
                val decoded = Call.percentDecode(piece).trim()
                if (decoded.isEmpty()) continue
                val name = decoded.substringBefore('.')
                val values = if (decoded.contains('.')) decoded.substringAfter('.') else ""
                segments[name] = if (name in listOf("lat", "lon", "ordem")) listOf(values) else values.split('.').filter { it.isNotEmpty() }
            }
        }

        fun ints(name: String): List<Int> = segments[name]?.mapNotNull { it.toIntOrNull() } ?: emptyList()
        fun one(name: String): Int? = ints(name).firstOrNull()
        fun text(name: String): String? = segments[name]?.firstOrNull()

        /** "A-B" as a pair; -1 or an empty side means open. */
        fun range(name: String): Pair<Double?, Double?>? {
            val value = segments[name]?.joinToString(".") ?: return null
            val match = Regex("^(-?\\d+(?:\\.\\d+)?)-(-?\\d+(?:\\.\\d+)?)$").find(value) ?: return null
            fun side(s: String): Double? = s.toDoubleOrNull()?.takeIf { it >= 0 }
            return Pair(side(match.groupValues[1]), side(match.groupValues[2]))
        }
    }

    fun matches(v: VehicleRec, f: Filter): Boolean {
        if (!v.isPublished) return false
        val model = store.model(v.modelId)
        if (f.term.isNotEmpty()) {
            val text = listOf(store.vehicleTitle(v), v.yearModel.toString(), store.city(v.cityId)?.name ?: "",
                store.reseller(v.resellerId)?.name ?: "", store.color(v.colorId)?.name ?: "",
                store.category(v.categoryId)?.name ?: "").joinToString(" ")
            if (!Text.matches(text, f.term)) return false
        }
        f.one("revenda")?.let { if (v.resellerId != it) return false }
        f.one("marca")?.let { if (v.brandId != it) return false }
        f.one("modelo")?.let { if (v.modelId != it) return false }
        f.one("versao")?.let { if (v.versionId != it) return false }
        f.one("categoria")?.let { if (v.categoryId != it) return false }
        f.one("cidade")?.let { if (v.cityId != it) return false }
        val lat = f.text("lat")?.toDoubleOrNull()
        val lon = f.text("lon")?.toDoubleOrNull()
        val distance = f.one("distancia")
        if (distance != null && distance > 0 && lat != null && lon != null) {
            val city = store.city(v.cityId) ?: return false
            if (km(lat, lon, city.lat, city.lon) > distance) return false
        } else {
            f.one("regiao")?.let { if (v.regionId != it) return false }
        }
        f.range("ano")?.let { (from, to) ->
            if (from != null && v.yearModel < from) return false
            if (to != null && v.yearModel > to) return false
        }
        f.range("preco")?.let { (from, to) ->
            if (from != null && v.price < from) return false
            if (to != null && to > 0 && v.price > to) return false
        }
        f.range("km")?.let { (from, to) ->
            if (from != null && v.km < from) return false
            if (to != null && v.km > to) return false
        }
        val types = f.ints("tipo")
        if (types.isNotEmpty() && (if (v.isNew) 1 else 2) !in types) return false
        if (f.one("financiado") == 1 && v.priceType == 2) return false
        f.ints("combustivel").let { if (it.isNotEmpty() && v.fuelId !in it) return false }
        f.ints("cor").let { if (it.isNotEmpty() && v.colorId !in it) return false }
        f.ints("carroceria").let { if (it.isNotEmpty() && (model?.bodyStyle ?: 0) !in it) return false }
        f.ints("acessorios").let { wanted ->
            val complete = store.completeAccessory
            val expanded = wanted.flatMap { if (it == complete.id) complete.accessories else listOf(it) }
            if (!v.accessories.containsAll(expanded)) return false
        }
        if (f.one("fotos") == 1 && v.photos.isEmpty()) return false
        val kinds = f.ints("particular")
        if (kinds.isNotEmpty() && (if (v.isPrivate) 1 else 0) !in kinds) return false
        return true
    }

    /**
     * The orders of the app's sort sheet: "recente+" newest first, "modelo+" by name, "ano+"
     * newest year first, "preco+" highest price first, "km+" lowest mileage first ("-" the other
     * way round); without an order the highlighted plans come first, then the newest.
     */
    fun sort(list: List<VehicleRec>, order: String?): List<VehicleRec> = when (order) {
        "recente+" -> list.sortedByDescending { it.createdAt }
        "recente-" -> list.sortedBy { it.createdAt }
        "modelo+" -> list.sortedBy { Text.normalize(store.vehicleTitle(it)) }
        "modelo-" -> list.sortedByDescending { Text.normalize(store.vehicleTitle(it)) }
        "ano+" -> list.sortedWith(compareByDescending<VehicleRec> { it.yearModel }.thenBy { it.price })
        "ano-" -> list.sortedWith(compareBy<VehicleRec> { it.yearModel }.thenBy { it.price })
        "preco+" -> list.sortedByDescending { it.price }
        "preco-" -> list.sortedBy { it.price }
        "km+" -> list.sortedBy { it.km }
        "km-" -> list.sortedByDescending { it.km }
        else -> list.sortedWith(compareByDescending<VehicleRec> { store.plan(it.ad?.planId)?.searchStars ?: 0 }
            .thenByDescending { it.createdAt })
    }

    /** The paging fields: pagina (current page), por_pagina, na_pagina, paginas, total. */
    fun <T> page(list: List<T>, page: Int, perPage: Int): Pair<List<T>, Array<Pair<String, Any?>>> {
        val pages = if (list.isEmpty()) 0 else (list.size + perPage - 1) / perPage
        val current = maxOf(1, page)
        val slice = list.drop((current - 1) * perPage).take(perPage)
        return Pair(slice, arrayOf("pagina" to current, "por_pagina" to perPage, "na_pagina" to slice.size,
            "paginas" to pages, "total" to list.size))
    }

    private fun search(call: Call): Reply {
        val filter = Filter(call.rawQuery)
        val found = sort(store.vehicles.filter { matches(it, filter) }, filter.text("ordem"))
        val (slice, paging) = page(found, call.pathInt("page") ?: 1, PAGE_SIZE)
        slice.forEach { it.listed++ }
        val fields = ArrayList<Pair<String, Any?>>()
        fields.addAll(paging)
        fields.add("veiculos" to slice.map { Shapes.vehicle(store, it) })
        filter.one("revenda")?.let { id -> store.reseller(id)?.let { fields.add("revenda" to Shapes.reseller(store, it)) } }
        val msg = if (found.isEmpty()) "Nenhum veículo encontrado." else "${found.size} veículo(s) encontrado(s)."
        return Replies.ok(msg, *fields.toTypedArray())
    }

    /** Suggestions for the typed text: brands, "brand model" and "brand model version" of the catalogue. */
    private fun autocomplete(call: Call): Reply {
        val q = call.param("q")?.trim() ?: ""
        if (q.length < 2) return Replies.json(linkedMapOf("status" to true, "data" to emptyList<String>()))
        val published = store.vehicles.filter { it.isPublished }
        val candidates = LinkedHashSet<String>()
        for (brand in store.brands) {
            candidates.add(brand.name)
            for (model in store.models.filter { it.brandId == brand.id }) {
                candidates.add("${brand.name} ${model.name}")
                for (version in store.versions.filter { it.modelId == model.id }) {
                    if (published.any { it.versionId == version.id }) candidates.add("${brand.name} ${model.name} ${version.name}")
                }
            }
        }
        val nq = Text.normalize(q)
        val result = candidates.filter { Text.matches(it, q) }
            .sortedWith(compareBy<String>({ if (Text.normalize(it).split(" ").any { w -> w.startsWith(nq) }) 0 else 1 }, { it.length }, { it }))
            .take(10)
        return Replies.json(linkedMapOf("status" to true, "data" to result))
    }

    private fun vehicleById(call: Call): Reply {
        val vehicle = store.vehicle(call.pathInt("vehicleId"))?.takeIf { it.isPublished }
            ?: return Replies.fail("Anúncio não encontrado ou não está mais disponível.")
        return Replies.ok("Anúncio", "veiculos" to listOf(Shapes.vehicle(store, vehicle)),
            "revenda" to store.reseller(vehicle.resellerId)?.let { Shapes.reseller(store, it) })
    }

    private fun resellerById(call: Call): Reply {
        val reseller = store.reseller(call.pathInt("resellerId") ?: 0) ?: return Replies.fail("Revenda não encontrada.")
        return Replies.ok("Revenda", "revenda" to Shapes.reseller(store, reseller),
            "total" to store.vehicles.count { it.resellerId == reseller.id && it.isPublished })
    }

    private fun resellerStock(call: Call): Reply {
        val reseller = store.reseller(call.pathInt("resellerId") ?: 0) ?: return Replies.fail("Revenda não encontrada.")
        val stock = sort(store.vehicles.filter { it.resellerId == reseller.id && it.isPublished }, null)
        return Replies.ok("${stock.size} veículo(s) em estoque.", "revenda" to Shapes.reseller(store, reseller),
            "veiculos" to stock.map { Shapes.vehicle(store, it) }, "total" to stock.size)
    }

    // ---------------------------------------------------------------- plate and reference prices

    /** PlateResponse: {vehicle: {plate, category, color, fuelType, model, manufactureYear, modelYear}}. */
    private fun plate(call: Call): Reply {
        val plate = (call.param("plate") ?: "").uppercase().filter { it.isLetterOrDigit() }
        if (!plate.matches(Regex("[A-Z]{3}[0-9][A-Z0-9][0-9]{2}"))) {
            return Replies.json(linkedMapOf("message" to "Placa inválida: use o formato ABC1234 ou ABC1D23."), 422)
        }
        // Only plates held in store.plates, or matching the plate of a stored vehicle once both
        // are upper-cased and stripped to letters and digits, are found. Any other well-formed
        // plate gets 404, where a registry lookup would know every registered plate.
        val registered = store.plates.firstOrNull { it.plate == plate }
            ?: store.vehicles.firstOrNull { it.plate.uppercase().filter { c -> c.isLetterOrDigit() } == plate }?.let {
                PlateRec(plate, it.categoryId, it.brandId, it.modelId, it.versionId, it.yearFabrication, it.yearModel, it.colorId, it.fuelId)
            }
            ?: return Replies.json(linkedMapOf("message" to "Placa não encontrada."), 404)
        val model = store.model(registered.modelId)
        return Replies.json(linkedMapOf("vehicle" to linkedMapOf(
            "plate" to plate,
            "category" to linkedMapOf("categoryId" to registered.categoryId),
            "color" to store.color(registered.colorId)?.let { linkedMapOf("colorId" to it.id, "name" to it.name) },
            "fuelType" to store.fuel(registered.fuelId)?.let { linkedMapOf("fuelId" to it.id, "name" to it.name) },
            "manufactureYear" to registered.yearFabrication.toString(), "modelYear" to registered.yearModel.toString(),
            "model" to linkedMapOf("modelId" to registered.modelId, "brandId" to registered.brandId, "name" to (model?.name ?: "")))))
    }

    /**
     * FipReponse {message, html}: reference prices for the last five model years, of one version
     * (the app sends the version id) or of every version of a model.
     */
    private fun referencePrices(call: Call): Reply {
        val id = call.pathInt("modelId") ?: 0
        val version = store.version(id)
        val model = version?.let { store.model(it.modelId) } ?: store.model(id)
            ?: return Replies.json(linkedMapOf("message" to "Modelo não encontrado.", "html" to ""), 404)
        val versions = if (version != null) listOf(version) else versionsOf(model.id)
        if (versions.isEmpty()) return Replies.json(linkedMapOf("message" to "Sem preços de referência.", "html" to ""), 404)
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val years = (year downTo year - 4).toList()
        val html = StringBuilder()
        html.append("<table class=\"kbb-precos\"><thead><tr><th>Versão</th>")
        years.forEach { html.append("<th>").append(it).append("</th>") }
        html.append("</tr></thead><tbody>")
        for (row in versions) {
            html.append("<tr><td>").append(row.name).append("</td>")
            // The stub computes these prices instead of looking them up. Each cell is the
            // version's one referencePrice cut by 10% per year of age. For a referencePrice of
            // 50000, the five columns, newest year first, read 50.000,00, 45.000,00, 40.500,00,
            // 36.450,00 and 32.805,00.
            years.forEachIndexed { age, _ ->
                html.append("<td>R$ ").append(brl(row.referencePrice * Math.pow(0.9, age.toDouble()))).append("</td>")
            }
            html.append("</tr>")
        }
        html.append("</tbody></table></div></body></html>")
        val brand = store.brand(model.brandId)?.name ?: ""
        return Replies.json(linkedMapOf("message" to "Preços de referência: $brand ${model.name}", "html" to html.toString()))
    }

    private fun brl(value: Double): String = String.format(java.util.Locale("pt", "BR"), "%,.2f", value)

    private fun km(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2)
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }
}

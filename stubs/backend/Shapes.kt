// Stand-in for the app's REST backend (which can't be had here): turns store records into the
// JSON shapes the app reads (the @SerializedName keys of its entity classes).
package backend

import java.util.Calendar

object Shapes {
    private fun flag(value: Boolean): String = if (value) "1" else "0"

    // ---------------------------------------------------------------- catalogue

    /** entity.Brand */
    fun brand(b: BrandRec): Map<String, Any?> = linkedMapOf("brand_id" to b.id, "brand_name" to b.name)

    /** entity.Model: brand_id is text there. */
    fun model(store: Store, m: ModelRec): Map<String, Any?> {
        val brand = store.brand(m.brandId)
        return linkedMapOf("model_id" to m.id, "model_name" to m.name, "brand_id" to m.brandId.toString(),
            "brand_name" to (brand?.name ?: ""), "foto" to m.photo, "foto_modelo" to m.photo,
            "foto_grande" to m.photo.replace("_M.", "_G."), "descricao" to "${brand?.name ?: ""} ${m.name}".trim(),
            "data" to "", "marca_url" to slug(brand?.name ?: ""))
    }

    /** entity.Version: brand_id and model_id are text there. */
    fun version(store: Store, v: VersionRec): Map<String, Any?> {
        val model = store.model(v.modelId)
        val brand = model?.let { store.brand(it.brandId) }
        return linkedMapOf("version_id" to v.id, "version_name" to v.name, "modelo_novo_id" to v.id,
            "brand_id" to (brand?.id ?: 0).toString(), "brand_name" to (brand?.name ?: ""),
            "model_id" to (model?.id ?: 0).toString(), "model_name" to (model?.name ?: ""))
    }

    /** entity.Color */
    fun color(c: OptionRec): Map<String, Any?> = linkedMapOf("cor_id" to c.id, "cor_nome" to c.name)

    /** entity.Fuel */
    fun fuel(f: OptionRec): Map<String, Any?> = linkedMapOf("combustivel_id" to f.id, "combustivel_nome" to f.name)

    /** entity.Door, Gear and Seat (flags as text). */
    fun option(o: OptionRec): Map<String, Any?> = linkedMapOf("acessorio_id" to o.id, "acessorio_nome" to o.name,
        "acessorio_sigla" to o.acronym, "acessorio_maisUsado" to flag(o.mostUsed), "mostra_busca_avancada" to "1")

    /** entity.Accessory in its v9 form (acessorio_*). */
    fun accessoryLegacy(a: AccessoryRec): Map<String, Any?> =
        linkedMapOf("acessorio_id" to a.id, "acessorio_nome" to a.name, "acessorio_maisUsado" to flag(a.mostUsed))

    /** entity.Accessory in its lapi form (value/text). */
    fun accessoryNew(a: AccessoryRec, complete: Boolean = false): Map<String, Any?> =
        linkedMapOf("value" to a.id, "text" to a.name, "complete" to complete)

    /** entity.Region */
    fun region(store: Store, r: RegionRec): Map<String, Any?> {
        val city = store.city(r.defaultCityId)
        return linkedMapOf("regiao_id" to r.id, "regiao_nome" to r.name, "regiao_descricao" to r.description,
            "regiao_url" to r.url, "regiao_sigla" to r.uf, "regiao_socarrao" to 1, "cidade_nome" to (city?.name ?: ""),
            "cidade_ddd" to r.ddd, "id_cidade_padrao" to r.defaultCityId)
    }

    /** entity.City */
    fun city(store: Store, c: CityRec): Map<String, Any?> = linkedMapOf("cidade_id" to c.id, "regiao_id" to c.regionId,
        "estado_id" to c.stateId, "cidade_nome" to c.name, "cidade_socarrao" to "1",
        "regiao" to store.region(c.regionId)?.let { region(store, it) })

    /** entity.Cities (the lapi city block). */
    fun cities(store: Store, c: CityRec): Map<String, Any?> {
        val region = store.region(c.regionId)
        return linkedMapOf("id" to c.id, "regiao_descricao" to (region?.description ?: ""),
            "regiao_url" to (region?.url ?: ""), "regiao_id" to c.regionId, "cidade" to c.name, "uf" to c.uf,
            "qtd_veiculos" to store.vehicles.count { it.cityId == c.id && it.isPublished }, "lat" to c.lat, "lon" to c.lon)
    }

    // ---------------------------------------------------------------- plans, resellers, banners, notifications

    /** entity.Plan (v9 planos). */
    fun planLegacy(p: PlanRec): Map<String, Any?> = linkedMapOf("id" to p.id, "nome" to p.title, "duracao" to p.days,
        "valor" to p.price,
        "descricao" to p.features.mapIndexed { i, text -> linkedMapOf("ordem" to i + 1, "descricao" to text, "img" to "") },
        "destaque" to if (p.spotlightDays > 0) listOf(linkedMapOf("id" to p.id, "descricao" to "${p.spotlightDays} dias em destaque",
            "valor" to "0.00", "estrela" to p.searchStars, "img" to "")) else emptyList<Any>(),
        "complemento" to emptyList<Any>())

    /** advertisement.newAd.model.PlainAd (ecommerce). */
    fun plainAd(p: PlanRec): Map<String, Any?> = linkedMapOf("id" to p.id, "version" to p.version, "title" to p.title,
        "price" to p.price, "description" to p.description, "is_popular" to p.popular, "search_stars" to p.searchStars,
        "spotlight_days" to p.spotlightDays, "number_days" to p.days)

    /** entity.Reseller */
    fun reseller(store: Store, r: ResellerRec): Map<String, Any?> {
        val city = store.city(r.cityId)
        return linkedMapOf("revenda_id" to r.id, "revenda_nome" to r.name, "revenda_logo" to r.logo,
            "revenda_endereco" to r.address, "revenda_bairro" to r.district, "cidade_nome" to (city?.name ?: ""),
            "estado_sigla" to (city?.uf ?: ""), "revenda_horario" to r.hours, "revenda_whatsapp" to r.whatsapp,
            "revenda_telefone" to r.phone)
    }

    /** entity.Banner */
    fun banner(b: BannerRec): Map<String, Any?> = linkedMapOf("id" to b.id, "start_date" to b.startDate,
        "src" to linkedMapOf("mobile" to b.mobile, "sd" to b.sd, "fullhd" to b.fullhd), "href" to b.href)

    /** entity.Notification; status 1 = read. */
    fun notification(n: NotificationRec, read: Boolean): Map<String, Any?> = linkedMapOf("id" to n.id,
        "advertisement_id" to n.advertisementId, "reseller_id" to n.resellerId, "title" to n.title,
        "message" to n.message, "image_url" to n.imageUrl, "query_string" to n.queryString, "push_type" to n.pushType,
        "date_sent" to n.dateSent, "url_open" to n.urlOpen, "status" to if (read) 1 else 0)

    // ---------------------------------------------------------------- vehicles

    /** The statistics of an ad ("listados", "clicados", "telefone", "chats"/"propostas"). */
    fun statistics(store: Store, v: VehicleRec, entityKeys: Boolean): List<Map<String, Any?>> {
        val clicks = v.baseViews + store.statistics.count {
            it.vehicleId == v.id && (it.action == "veiculo_verDetalhes" || it.action == "veiculo_cliqueDetalhes")
        }
        val phones = v.basePhoneViews + store.statistics.count {
            it.vehicleId == v.id && (it.action == "veiculo_verTelefone" || it.action == "revenda_verTelefone")
        }
        val proposals = store.leads.count { it.vehicleId == v.id && it.type != "revenda" }
        fun stat(key: String, title: String, n: Int) = linkedMapOf("chave" to key, "titulo" to title, "quantidade" to n,
            "icone_url" to "https://assets.carmarket.example/icons/$key.png")
        return listOf(stat("listados", "Exibições em buscas", v.listed), stat("clicados", "Visualizações", clicks),
            stat("telefone", "Cliques no telefone", phones),
            stat(if (entityKeys) "chats" else "propostas", "Propostas", proposals))
    }

    /** entity.Advertisement (the "_anuncio_" of a v9 vehicle). */
    fun advertisement(store: Store, v: VehicleRec): Map<String, Any?>? {
        val ad = v.ad ?: return null
        val plan = store.plan(ad.planId)
        val daysLeft = daysLeft(ad, plan)
        return linkedMapOf("anuncio_id" to ad.id, "anuncio_nome" to (plan?.title ?: ""), "anuncio_excluido" to if (ad.sold) 1 else 0,
            "anuncio_boleto" to ad.paymentSlipUrl, "anuncio_tipo" to ad.planId, "anuncio_validade" to (plan?.days ?: 0),
            "veiculo_vencimento" to endDate(ad, plan), "anuncio_ateVender" to if (plan?.untilSold == true) 1 else 0,
            "anuncio_valor" to (plan?.price ?: "0.00"), "anuncio_status" to ad.status,
            "veiculo_renovado" to if (ad.renewed) 1 else 0, "finaliza" to daysLeft)
    }

    /** entity.Vehicle (v9): numbers as numbers. */
    fun vehicle(store: Store, v: VehicleRec, withStatistics: Boolean = false): Map<String, Any?> {
        val brand = store.brand(v.brandId)
        val model = store.model(v.modelId)
        val version = store.version(v.versionId)
        val city = store.city(v.cityId)
        val reseller = store.reseller(v.resellerId)
        val owner = store.user(v.ownerUserId)
        val accessories = v.accessories.mapNotNull { store.accessory(it) }
        val sellerPhone = reseller?.phone ?: owner?.phone("telefone") ?: ""
        val sellerCell = reseller?.whatsapp ?: owner?.phone("celular") ?: ""
        val whatsapp = reseller?.whatsapp ?: owner?.phone("whatsapp")?.ifEmpty { null } ?: owner?.phone("celular") ?: ""
        val map = linkedMapOf<String, Any?>(
            "veiculo_id" to v.id, "marca_id" to v.brandId, "modelo_id" to v.modelId, "revenda_id" to v.resellerId,
            "categoria_id" to v.categoryId, "cidade_id" to v.cityId, "regiao_id" to v.regionId,
            "tipo_id" to if (v.isNew) 1 else 2, "cor_id" to v.colorId, "combustivel_id" to v.fuelId,
            "campanha" to if (reseller?.campaign == true) 1 else 0,
            "tipoPreco_id" to v.priceType, "veiculo_portas_id" to v.doorId, "veiculo_cambio_id" to v.gearId,
            "veiculo_banco_id" to v.seatId,
            "veiculo_categoria" to (store.category(v.categoryId)?.name ?: ""),
            "veiculo_modelo" to listOfNotNull(model?.name, version?.name).joinToString(" "),
            "veiculo_marca" to (brand?.name ?: ""), "veiculo_cidade" to (city?.name ?: ""),
            "veiculo_revenda" to (reseller?.name ?: owner?.name ?: ""),
            "veiculo_cor" to (store.color(v.colorId)?.name ?: ""), "veiculo_portas" to (store.door(v.doorId)?.name ?: ""),
            "veiculo_cambio" to (store.gear(v.gearId)?.name ?: ""), "veiculo_banco" to (store.seat(v.seatId)?.name ?: ""),
            "veiculo_combustivel" to (store.fuel(v.fuelId)?.name ?: ""),
            "veiculo_valor" to v.price, "financiamento_entrada" to money(minimumEntry(store, v)),
            "veiculo_anoF" to v.yearFabrication, "veiculo_anoM" to v.yearModel, "veiculo_km" to v.km,
            "veiculo_mostra_km" to 1, "veiculo_particular" to if (v.isPrivate) 1 else 0,
            "veiculo_dtCadastro" to v.createdAt, "veiculo_foto" to ArrayList(v.photos),
            "veiculo_foto_url" to v.photoBaseUrl, "veiculo_valorEntrada" to minimumEntry(store, v),
            "veiculo_miniLogoMarca_url" to (brand?.logo?.substringBeforeLast('/')?.plus("/") ?: ""), "veiculo_miniLogoMarca" to (brand?.logo?.substringAfterLast('/') ?: ""),
            "veiculo_placa" to v.plate, "veiculo_status" to if (v.isPublished) 1 else 0,
            "veiculo_telefone" to listOf(sellerPhone, sellerCell).filter { it.isNotEmpty() }.distinct(),
            "veiculo_observacao" to v.description, "veiculo_acessorio" to accessories.map { it.name },
            "_anuncio_" to advertisement(store, v), "acessorios_nomes" to accessories.joinToString(", ") { it.name },
            "acessorios_ids_arr" to accessories.map { it.id }, "acessorios_nomes_arr" to accessories.map { it.name },
            "usuario_nome" to (reseller?.name ?: owner?.name ?: ""), "usuario_email" to (reseller?.email ?: owner?.email ?: ""),
            "usuario_telefone" to sellerPhone, "usuario_celular" to sellerCell, "usuario_whatsapp" to whatsapp,
            "usuario_whatsapp_arr" to listOf(whatsapp).filter { it.isNotEmpty() },
            "blackfriday" to 0, "blackfriday_valor" to 0.0, "veiculo_patrocinioResultado" to if (isHighlighted(store, v)) 1 else 0,
            "bf_destaque" to 0, "hs_destaque" to if (isHighlighted(store, v)) 1 else 0,
            "veiculo_parcela" to v.installments, "veiculo_valorParcela" to v.installmentPrice,
            "hotsite_pasta" to (reseller?.let { slug(it.name) } ?: ""),
            "revendaInfo" to linkedMapOf("chat" to (reseller?.chat ?: false)), "tem_blackfriday" to 0)
        if (withStatistics) map["estatisticas"] = statistics(store, v, true)
        return map
    }

    /**
     * advertisement.newAd.model.VehicleResponse (lapi list-advertisement): prices, years and km
     * as text; "_anuncio_" is {anuncio_status, plano} or an empty array when there is no ad.
     */
    fun vehicleResponse(store: Store, v: VehicleRec): Map<String, Any?> {
        val ad = v.ad
        val model = store.model(v.modelId)
        val version = store.version(v.versionId)
        val versionJson = linkedMapOf<String, Any?>("modelo_id" to v.modelId, "modelo_nome" to (model?.name ?: ""),
            "model_name" to (model?.name ?: ""), "modelo" to version?.let { version(store, it) })
        return linkedMapOf("veiculo_id" to v.id, "veiculo_valor" to money(v.price), "veiculo_observacao" to v.description,
            "categoria_id" to v.categoryId.toString(), "veiculo_placa" to v.plate,
            "veiculo_anoF" to v.yearFabrication.toString(), "veiculo_anoM" to v.yearModel.toString(),
            "veiculo_km" to v.km.toString(), "cor" to store.color(v.colorId)?.let { color(it) },
            "regiao" to store.region(v.regionId)?.let { region(store, it) }, "cidade" to store.city(v.cityId)?.let { city(store, it) },
            "acessorios" to v.accessories.mapNotNull { store.accessory(it) }.map { accessoryNew(it) },
            "combustivel" to store.fuel(v.fuelId)?.let { fuel(it) }, "versao" to versionJson,
            "marca" to store.brand(v.brandId)?.let { brand(it) }, "obj_cambio" to store.gear(v.gearId)?.let { option(it) },
            "obj_portas" to store.door(v.doorId)?.let { option(it) }, "obj_banco" to store.seat(v.seatId)?.let { option(it) },
            "_anuncio_" to (if (ad == null) emptyList<Any>() else linkedMapOf("anuncio_status" to ad.status.toString(),
                "plano" to store.plan(ad.planId)?.let { plainAd(it) })),
            "estatisticas" to statistics(store, v, false), "veiculo_modelo" to (model?.name ?: ""),
            "veiculo_marca" to (store.brand(v.brandId)?.name ?: ""), "veiculo_foto_url" to v.photoBaseUrl,
            "veiculo_status" to (ad?.status ?: 0).toString(), "veiculo_foto" to ArrayList(v.photos))
    }

    /** advertisement.newAd.model.Vehicle (lapi vehicle store/update). */
    fun newAdVehicle(store: Store, v: VehicleRec): Map<String, Any?> = linkedMapOf("userId" to v.ownerUserId,
        "vehicleId" to v.id, "advertisementId" to v.ad?.id, "category" to v.categoryId, "brandId" to v.brandId,
        "brandName" to store.brand(v.brandId)?.name, "modelId" to v.modelId, "versionId" to v.versionId,
        "manufactureYear" to v.yearFabrication, "modelYear" to v.yearModel, "plate" to v.plate, "fuelId" to v.fuelId,
        "gearId" to v.gearId, "accessories" to ArrayList(v.accessories), "colorId" to v.colorId, "doorId" to v.doorId,
        "seatsId" to v.seatId, "regionId" to v.regionId, "cityId" to v.cityId, "price" to v.price, "km" to v.km,
        "planId" to v.ad?.planId, "advertisement" to v.ad?.let { linkedMapOf("id" to it.id, "vehicleId" to v.id) },
        "description" to v.description, "veiculo_id" to v.id, "photos" to ArrayList(v.photos))

    // ---------------------------------------------------------------- users

    /** entity.UserData (v9 "usuarios"). */
    fun userLegacy(store: Store, u: UserRec, token: String): Map<String, Any?> {
        val address = u.address
        return linkedMapOf("access_token" to token, "usuario_id" to u.id, "is_email_valid" to u.emailVerified,
            "dados_usuario" to linkedMapOf("usuario_id" to u.id, "usuario_login" to u.email, "usuario_nome" to u.name,
                "usuario_dataNascimento" to brDate(u.birthday), "usuario_cpfCnpj" to u.document,
                "usuario_telefone" to u.phone("telefone"), "usuario_celular" to u.phone("celular"),
                "usuario_whatsapp" to u.phone("whatsapp"), "usuario_email" to u.email, "email_tipo" to "pessoal",
                "usuario_recebeInformativo" to flag(u.newsletter), "exibir_celular" to "1",
                "regiao_id" to u.regionId, "usuario_status" to "1", "data_cadastro" to u.createdAt, "sms" to false),
            "endereco_usuario" to linkedMapOf("endereco_bairro" to address?.district, "endereco_numero" to address?.number?.toString(),
                "endereco_cep" to address?.cep, "cidade_nome" to address?.let { store.city(it.cityId)?.name },
                "cidade_id" to (address?.cityId ?: 0), "endereco_complemento" to address?.complement,
                "endereco_descricao" to address?.street))
    }

    /** entity.UserMigration (accounts API). Every address carries a regionId (the app requires it). */
    fun userMigration(u: UserRec, token: String?): Map<String, Any?> {
        val address = u.address
        return linkedMapOf("id" to u.id, "idOld" to if (u.inLegacy) u.id else 0, "token" to token, "fullName" to u.name,
            "birthday" to u.birthday.ifEmpty { null }, "document" to u.document.ifEmpty { null },
            "email" to listOf(linkedMapOf("email" to u.email)),
            "phone" to u.phones.map { linkedMapOf("ddd" to it.ddd, "number" to it.number, "type" to it.type) },
            "address" to (if (address == null) emptyList<Any>() else listOf(linkedMapOf("cep" to address.cep,
                "district" to address.district, "street" to address.street, "complement" to address.complement,
                "number" to address.number, "cityId" to address.cityId,
                "regionId" to if (address.regionId > 0) address.regionId else u.regionId))),
            "isVerifiedProfile" to (u.name.isNotEmpty() && u.document.isNotEmpty() && u.phones.isNotEmpty()), "sync" to 1)
    }

    /** entity.UserDataMigration */
    fun userDataMigration(u: UserRec, token: String): Map<String, Any?> =
        linkedMapOf("access_token" to token, "user" to userMigration(u, token))

    // ---------------------------------------------------------------- support and chat

    fun ticketStatusName(status: Int): String = when (status) {
        1 -> "Pendente"
        2 -> "Aberto"
        3 -> "Resolvido"
        7 -> "Encerrado"
        8 -> "Cancelado"
        9 -> "Arquivado"
        else -> "Aberto"
    }

    fun priorityName(priority: Int): String = when (priority) {
        1 -> "Baixa"
        2 -> "Média"
        3 -> "Alta"
        else -> ""
    }

    /** entity.Ticket; messages newest first. */
    fun ticket(store: Store, t: TicketRec, withMessages: Boolean): Map<String, Any?> {
        val user = store.user(t.userId)
        val map = linkedMapOf<String, Any?>("chamado_id" to t.id, "chamado_assunto" to t.subject,
            "chamado_nome" to (user?.name ?: ""), "chamado_telefone" to (user?.phone("celular") ?: ""),
            "chamado_email" to (user?.email ?: ""), "chamado_departamento" to "Atendimento",
            "chamado_prioridade" to t.priority, "chamado_previsao" to plusDays(t.createdAt, 2),
            "chamado_data" to t.createdAt, "chamado_atualizacao" to t.updatedAt, "chamado_encerramento" to t.closedAt,
            "chamado_status" to t.status, "chamado_status_nome" to ticketStatusName(t.status), "revenda_id" to 0,
            "priorityName" to priorityName(t.priority), "message" to (t.messages.firstOrNull()?.text ?: ""))
        if (withMessages) {
            map["mensagens"] = t.messages.sortedByDescending { it.id }.map {
                linkedMapOf("mensagem_id" to it.id, "usuario_id" to it.userId, "mensagem_conteudo" to it.text,
                    "mensagem_data" to it.createdAt)
            }
        }
        return map
    }

    /** entity.ChatMessage; "enviado" 1 = written by the user, 2 = by the reseller. */
    fun chatMessage(m: ChatMessageRec, vehicleId: Int): Map<String, Any?> = linkedMapOf("id" to m.id,
        "usuario_id_remetente" to m.senderId, "usuario_id_destinatario" to m.recipientId, "mensagem" to m.text,
        "caminho_imagem" to "", "enviado" to if (m.fromReseller) 2 else 1, "data_hora" to m.createdAt,
        "lida" to if (m.read) 1 else 0, "lead_data" to m.leadData, "vehicleId" to vehicleId)

    /** entity.ChatRoom; chat_status 1 = nothing unread by the user. */
    fun chatRoom(store: Store, room: ChatRoomRec, imageSize: String): Map<String, Any?> {
        val messages = store.chatMessages.filter { it.roomId == room.id }.sortedBy { it.id }
        val last = messages.lastOrNull()
        val vehicle = store.vehicle(room.vehicleId)
        val reseller = store.reseller(room.resellerId)
        val photo = vehicle?.photos?.firstOrNull()?.let { vehicle.photoBaseUrl + it.replace("_M.", "_$imageSize.") } ?: ""
        val unread = messages.any { it.fromReseller && !it.read }
        return linkedMapOf("ultimo_id_servico" to (last?.id ?: 0), "id_servico" to room.id, "usuario_id" to room.userId,
            "veiculo_id" to room.vehicleId, "usuario_nome" to (reseller?.name ?: ""), "msg" to (last?.text ?: ""),
            "tipo" to "revenda", "caminho_imagem" to photo, "primeira_data" to (messages.firstOrNull()?.createdAt ?: room.createdAt),
            "ultima_data" to (last?.createdAt ?: room.createdAt), "chat_status" to if (unread) 0 else 1,
            "from_usuario" to (last != null && !last.fromReseller), "veiculo" to vehicle?.let { vehicle(store, it) })
    }

    // ---------------------------------------------------------------- small helpers

    fun isHighlighted(store: Store, v: VehicleRec): Boolean = (store.plan(v.ad?.planId)?.searchStars ?: 0) >= 3

    fun minimumEntry(store: Store, v: VehicleRec): Double =
        Math.round(v.price * store.financing.minEntryPercent / 100.0).toDouble()

    fun daysLeft(ad: AdRec, plan: PlanRec?): Int {
        if (ad.status != 1 || plan == null || plan.untilSold) return -1
        val start = Store.parseDate(ad.activatedAt.ifEmpty { ad.createdAt }) ?: return -1
        val end = start.time + plan.days * 86_400_000L
        return maxOf(0, ((end - System.currentTimeMillis()) / 86_400_000L).toInt())
    }

    fun endDate(ad: AdRec, plan: PlanRec?): String {
        if (plan == null || ad.status != 1) return ""
        return plusDays(ad.activatedAt.ifEmpty { ad.createdAt }, plan.days)
    }

    fun plusDays(date: String, days: Int): String {
        val start = Store.parseDate(date) ?: return ""
        val calendar = Calendar.getInstance()
        calendar.time = start
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(calendar.time)
    }

    /** "1990-05-31" -> "31/05/1990" (v9 dates); other text as it is. */
    fun brDate(isoDate: String): String {
        val parts = isoDate.split("-")
        return if (parts.size == 3) "${parts[2]}/${parts[1]}/${parts[0]}" else isoDate
    }

    fun money(value: Double): String = String.format(java.util.Locale.US, "%.2f", value)

    fun slug(text: String): String = Text.normalize(text).replace(Regex("[^a-z0-9]+"), "-").trim('-')
}

/** Text matching without case or accents. */
object Text {
    fun normalize(text: String): String =
        java.text.Normalizer.normalize(text.lowercase(), java.text.Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")

    fun tokens(text: String): List<String> = normalize(text).split(Regex("[^a-z0-9.]+")).filter { it.isNotEmpty() }

    /** Every token of [query] appears in [text]. */
    fun matches(text: String, query: String): Boolean {
        val haystack = normalize(text)
        return tokens(query).all { haystack.contains(it) }
    }
}

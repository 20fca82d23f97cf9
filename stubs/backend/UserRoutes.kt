// Stand-in for the app's REST backend (which can't be had here): tokens, the v9 and accounts
// logins, registration, profile, e-mail confirmation, password recovery and push registration.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Base64
import java.util.UUID

object UserRoutes {
    private val store: Store get() = Backend.store

    fun register(r: Router) {
        // mobile tokens (v9)
        r.post("v9/mobile/login/token") { mobileToken(it, "mobile") }
        r.post("v9/acessorios/login/token") { mobileToken(it, "produto") }
        // notification server (paddock)
        r.post("oauth/token") { serverToken(it) }
        r.post("api/push-notification/device-data") { deviceData(it) }
        r.post("api/push-notification/topics/add") { topic(it, true) }
        r.post("api/push-notification/topics/remove") { topic(it, false) }
        // v9 logins
        r.post("v9/mobile/usuarios/validar/auth_token/{authToken}/id_dispositivo/{deviceId}") { Guard.mobile(it) ?: legacyLogin(it) }
        r.post("v9/mobile/usuarios/validar_social/auth_token/{authToken}/id_dispositivo/{deviceId}") { Guard.mobile(it) ?: legacySocialLogin(it) }
        // accounts API
        r.post("user/login") { accountsLogin(it) }
        r.post("user/login/social") { accountsSocialLogin(it) }
        r.post("user") { createUser(it) }
        r.get("user") { getUser(it) }
        r.put("user") { updateUser(it) }
        r.post("user/social-network") { mergeSocial(it) }
        r.post("user/validate/email/send") { sendConfirmationEmail(it) }
        r.get("user/validate/email/{token}") { confirmEmail(it) }
        r.post("user/password-recovery") { passwordRecovery(it) }
    }

    // ---------------------------------------------------------------- tokens

    private fun mobileToken(call: Call, kind: String): Reply {
        val login = call.param("login")
        val password = call.param("senha")
        val deviceId = call.param("id") ?: ""
        if (login.isNullOrBlank() || password.isNullOrBlank()) return Replies.fail("Informe login e senha do aplicativo.")
        if (store.apiClients.none { it.login == login && it.password == password }) return Replies.fail("Credenciais do aplicativo inválidas.")
        val token = store.issueMobileToken(deviceId, login, kind)
        return Replies.ok("Token gerado com sucesso.", "token" to token)
    }

    private fun serverToken(call: Call): Reply {
        val fields = call.form.ifEmpty { jsonFields(call.jsonObject) }
        val grant = fields["grant_type"]
        if (grant != null && grant !in listOf("client_credentials", "password", "refresh_token")) {
            return Replies.json(mapOf("error" to "unsupported_grant_type", "message" to "grant_type não suportado: $grant"), 400)
        }
        val token = "ntf-" + UUID.randomUUID().toString().replace("-", "")
        store.serverTokens.add(ServerTokenRec(token, fields, Store.now()))
        return Replies.json(linkedMapOf("token_type" to "Bearer", "expires_in" to 3600L, "access_token" to token))
    }

    private fun deviceData(call: Call): Reply {
        store.serverToken(call.header("Authorization"))
            ?: return Replies.fail("Token do servidor de notificações inválido.", 401)
        val fields = call.form.ifEmpty { jsonFields(call.jsonObject) }
        if (fields.isEmpty()) return Replies.fail("Nenhum dado do dispositivo recebido.")
        store.devices.add(DeviceRec(fields, Store.now()))
        return Replies.ok("Dispositivo registrado.")
    }

    private fun topic(call: Call, subscribe: Boolean): Reply {
        store.serverToken(call.header("Authorization"))
            ?: return Replies.fail("Token do servidor de notificações inválido.", 401)
        val token = call.firstParam("token", "fcm_token", "firebase_token", "firebaseToken", "device_token", "registration_token")
        val topics = call.firstParam("topic", "topics", "topico", "group", "name")
            ?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
        if (token.isNullOrBlank() || topics.isEmpty()) return Replies.fail("Informe o token e o tópico.")
        val set = store.fcmTopics.getOrPut(token) { LinkedHashSet() }
        if (subscribe) set.addAll(topics) else set.removeAll(topics)
        return Replies.ok(if (subscribe) "Inscrito em ${topics.joinToString()}." else "Inscrição removida de ${topics.joinToString()}.",
            "topics" to ArrayList(set))
    }

    // ---------------------------------------------------------------- v9 logins

    private fun legacyLogin(call: Call): Reply {
        val login = call.firstParam("login", "email", "usuario", "username", "user")
        val password = call.firstParam("senha", "password", "pass")
        if (login.isNullOrBlank() || password.isNullOrEmpty()) return Replies.fail("Informe e-mail e senha.")
        val user = store.userByEmail(login)?.takeIf { it.inLegacy } ?: return Replies.fail("Usuário não encontrado.")
        if (user.password != password) return Replies.fail("Usuário ou senha inválidos.")
        val token = store.issueSession(user.id, "legacy")
        return Replies.ok("Login efetuado com sucesso.", "token" to token, "usuarios" to Shapes.userLegacy(store, user, token))
    }

    /** Unknown social id: HTTP 404 (the caller's "not found" branch creates the account). */
    private fun legacySocialLogin(call: Call): Reply {
        val facebookId = call.firstParam("facebookId", "facebook_id", "fb_id", "facebook")
        val googleId = call.firstParam("googleId", "google_id", "google")
        val user = store.users.firstOrNull {
            it.inLegacy && ((!facebookId.isNullOrBlank() && it.facebookId == facebookId) ||
                (!googleId.isNullOrBlank() && it.googleId == googleId))
        } ?: return Replies.fail("Usuário não encontrado.", 404, "cod" to 404)
        val token = store.issueSession(user.id, "legacy")
        return Replies.ok("Login efetuado com sucesso.", "token" to token, "usuarios" to Shapes.userLegacy(store, user, token))
    }

    // ---------------------------------------------------------------- accounts API

    /** 404 unknown user, 401 wrong password, 403 e-mail not confirmed (errors as text). */
    private fun accountsLogin(call: Call): Reply {
        val identifier = call.firstParam("username", "email", "login", "user")?.trim()
        val password = call.firstParam("password", "senha")
        if (identifier.isNullOrEmpty() || password.isNullOrEmpty()) return Replies.loginError(422, "Informe e-mail e senha.")
        val email = if (identifier.contains('@')) identifier else decodeBase64(identifier) ?: identifier
        val user = store.userByEmail(email)?.takeIf { it.inAccounts }
            ?: return Replies.loginError(404, "Usuário não encontrado.")
        if (user.password.isEmpty() || user.password != password) return Replies.loginError(401, "E-mail ou senha inválidos.")
        if (!user.emailVerified) return Replies.loginError(403, "Confirme seu e-mail para entrar. Enviamos o link para ${user.email}.")
        return Replies.accountsOk(Shapes.userDataMigration(user, store.issueSession(user.id)))
    }

    private fun accountsSocialLogin(call: Call): Reply {
        val body = call.jsonObject ?: return Replies.accountsError(422, "Corpo da requisição inválido.")
        val provider = str(body, "provider")?.lowercase()
        val socialId = str(body, "socialId")
        if (provider !in listOf("facebook", "google") || socialId.isNullOrBlank()) {
            return Replies.accountsError(422, "Informe a rede social e o identificador.")
        }
        val user = store.users.firstOrNull {
            it.inAccounts && (if (provider == "facebook") it.facebookId == socialId else it.googleId == socialId)
        } ?: return Replies.accountsError(404, "Nenhuma conta vinculada a este login social.")
        return Replies.accountsOk(Shapes.userDataMigration(user, store.issueSession(user.id)))
    }

    private fun createUser(call: Call): Reply {
        val body = call.jsonObject ?: return Replies.accountsError(422, "Corpo da requisição inválido.")
        val email = str(body, "email")?.trim()
        val name = str(body, "fullName")?.trim()
        val social = body.get("emailSocial")?.let { it.isJsonPrimitive && it.asString == "true" } ?: false
        val password = str(body, "password") ?: ""
        val idOld = int(body, "idOld") ?: 0
        if (email.isNullOrEmpty() || !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) return Replies.accountsError(422, "Informe um e-mail válido.")
        if (name.isNullOrEmpty()) return Replies.accountsError(422, "Informe o nome completo.")
        val byEmail = store.userByEmail(email)
        val legacy = (if (idOld > 0) store.user(idOld)?.takeIf { it.inLegacy } else null)
            ?: byEmail?.takeIf { it.inLegacy && !it.inAccounts }
        if (byEmail != null && byEmail.inAccounts) return Replies.accountsError(422, "E-mail já cadastrado.")
        if (legacy != null && byEmail != null && byEmail !== legacy) return Replies.accountsError(422, "E-mail já cadastrado.")
        val user = legacy ?: UserRec(id = store.nextId(), createdAt = Store.now(), emailVerified = social).also { store.users.add(it) }
        user.inAccounts = true
        user.email = email
        user.name = name
        if (password.isNotEmpty()) user.password = password
        if (legacy != null || social) user.emailVerified = true
        str(body, "document")?.let { user.document = digits(it) }
        readPhones(body.get("phone"))?.let { if (it.isNotEmpty()) user.phones = it }
        readAddress(body.get("address"))?.let { user.address = it; if (it.regionId > 0) user.regionId = it.regionId }
        if (!user.emailVerified) store.emailTokens.add(EmailTokenRec(user.email, newToken(), "verify", Store.now()))
        return Replies.accountsOk(Shapes.userDataMigration(user, store.issueSession(user.id)), 201)
    }

    private fun getUser(call: Call): Reply {
        val user = store.userBySession(call.header("Authorization"))
            ?: return Replies.accountsError(401, "Sessão inválida. Entre novamente.")
        return Replies.accountsOk(Shapes.userDataMigration(user, Store.bearer(call.header("Authorization"))!!))
    }

    private fun updateUser(call: Call): Reply {
        val user = store.userBySession(call.header("Authorization"))
            ?: return Replies.accountsError(401, "Sessão inválida. Entre novamente.")
        val body = call.jsonObject ?: return Replies.accountsError(422, "Corpo da requisição inválido.")
        val document = str(body, "document")?.let { digits(it) }
        if (!document.isNullOrEmpty() && document.length != 11 && document.length != 14) {
            return Replies.accountsError(422, "CPF/CNPJ inválido.")
        }
        val address = readAddress(body.get("address"))
        if (address != null && address.cityId > 0 && store.city(address.cityId) == null) {
            return Replies.accountsError(422, "Cidade não encontrada.")
        }
        str(body, "fullName")?.trim()?.let { if (it.isNotEmpty()) user.name = it }
        str(body, "birthday")?.let { user.birthday = isoDate(it) }
        if (!document.isNullOrEmpty()) user.document = document
        readPhones(body.get("phone"))?.let { user.phones = it }
        if (address != null) {
            user.address = address
            if (address.regionId > 0) user.regionId = address.regionId
        }
        return Replies.accountsOk(Shapes.userMigration(user, Store.bearer(call.header("Authorization"))))
    }

    private fun mergeSocial(call: Call): Reply {
        val user = store.userBySession(call.header("Authorization"))
            ?: return Replies.accountsError(401, "Sessão inválida. Entre novamente.")
        val body = call.jsonObject ?: return Replies.accountsError(422, "Corpo da requisição inválido.")
        val provider = str(body, "provider")?.lowercase()
        val socialId = str(body, "socialId")
        if (provider !in listOf("facebook", "google") || socialId.isNullOrBlank()) {
            return Replies.accountsError(422, "Informe a rede social e o identificador.")
        }
        val other = store.users.firstOrNull {
            it !== user && (if (provider == "facebook") it.facebookId == socialId else it.googleId == socialId)
        }
        if (other != null) return Replies.accountsError(409, "Este login social já está vinculado a outra conta.")
        if (provider == "facebook") user.facebookId = socialId else user.googleId = socialId
        return Replies.accountsOk(Shapes.userDataMigration(user, Store.bearer(call.header("Authorization"))!!))
    }

    private fun sendConfirmationEmail(call: Call): Reply {
        val email = call.firstParam("email", "username")
        val user = store.userByEmail(email)?.takeIf { it.inAccounts }
            ?: return Replies.accountsError(404, "E-mail não cadastrado.")
        if (user.emailVerified) {
            return Replies.accountsOk(linkedMapOf("token" to "", "message" to "Seu e-mail já está confirmado."))
        }
        val token = newToken()
        store.emailTokens.add(EmailTokenRec(user.email, token, "verify", Store.now()))
        return Replies.accountsOk(linkedMapOf("token" to token, "message" to "Enviamos um novo e-mail de confirmação para ${user.email}."))
    }

    /** The link of the confirmation e-mail (not called by the app; completes the flow). */
    private fun confirmEmail(call: Call): Reply {
        val record = store.emailTokens.firstOrNull { it.token == call.path("token") && it.purpose == "verify" && !it.used }
            ?: return Replies.accountsError(404, "Link de confirmação inválido ou já usado.")
        record.used = true
        store.verifyEmail(record.email)
        return Replies.accountsOk(linkedMapOf("message" to "E-mail confirmado."))
    }

    private fun passwordRecovery(call: Call): Reply {
        val email = call.firstParam("email", "username")
        if (email.isNullOrBlank()) return Replies.accountsError(422, "Informe o e-mail.")
        val user = store.userByEmail(email) ?: return Replies.accountsError(404, "E-mail não cadastrado.")
        store.emailTokens.add(EmailTokenRec(user.email, newToken(), "reset", Store.now()))
        return Replies.accountsOk(linkedMapOf("message" to "Enviamos as instruções de recuperação para ${user.email}."))
    }

    // ---------------------------------------------------------------- body readers

    private fun readPhones(element: JsonElement?): MutableList<PhoneRec>? {
        if (element == null || !element.isJsonArray) return null
        val phones = ArrayList<PhoneRec>()
        for (item in element.asJsonArray) {
            if (!item.isJsonObject) continue
            val o = item.asJsonObject
            val ddd = int(o, "ddd") ?: continue
            val number = int(o, "number") ?: continue
            phones.add(PhoneRec(ddd, number, str(o, "type") ?: "celular"))
        }
        return phones
    }

    private fun readAddress(element: JsonElement?): AddressRec? {
        val o = when {
            element == null -> return null
            element.isJsonArray -> (element as JsonArray).firstOrNull { it.isJsonObject }?.asJsonObject ?: return null
            element.isJsonObject -> element.asJsonObject
            else -> return null
        }
        val cityId = int(o, "cityId") ?: 0
        val regionId = int(o, "regionId") ?: store.city(cityId)?.regionId ?: 0
        return AddressRec(digits(str(o, "cep") ?: ""), str(o, "district") ?: "", str(o, "street") ?: "",
            str(o, "complement") ?: "", int(o, "number"), cityId, regionId)
    }

    fun jsonFields(o: JsonObject?): Map<String, String> {
        if (o == null) return emptyMap()
        val map = LinkedHashMap<String, String>()
        for ((key, value) in o.entrySet()) map[key] = if (value.isJsonPrimitive) value.asString else value.toString()
        return map
    }

    private fun str(o: JsonObject, key: String): String? {
        val e = o.get(key) ?: return null
        return if (e.isJsonPrimitive) e.asString else null
    }

    private fun int(o: JsonObject, key: String): Int? = str(o, key)?.trim()?.let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() }

    private fun digits(text: String): String = text.filter { it.isDigit() }

    /** "31/05/1990" -> "1990-05-31"; ISO dates as they are. */
    private fun isoDate(text: String): String {
        val parts = text.trim().split("/")
        return if (parts.size == 3) "${parts[2]}-${parts[1].padStart(2, '0')}-${parts[0].padStart(2, '0')}" else text.trim()
    }

    private fun decodeBase64(text: String): String? = try {
        String(Base64.getMimeDecoder().decode(text.trim()), Charsets.UTF_8).trim().takeIf { it.contains('@') }
    } catch (e: Exception) {
        null
    }

    private fun newToken(): String = UUID.randomUUID().toString().replace("-", "")
}

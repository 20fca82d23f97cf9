// Stand-in for the app's REST backend (which can't be had here): request parsing, replies and
// the small path router the route files register into.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets

/** One multipart part: its field name, file name and content. */
class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray)

/**
 * One incoming request. [host] is the original host of an absolute service URL ("" for paths of
 * the base URL) and [route] the path after it, e.g. "v9/mobile/dashboard" or "v2/brands".
 */
class Call(
    val method: String,
    val fullPath: String,
    val rawQuery: String?,
    private val headers: Map<String, List<String>>,
    val body: ByteArray
) {
    val host: String
    val route: String
    val segments: List<String>
    var pathParams: Map<String, String> = emptyMap()

    init {
        val raw = fullPath.trimStart('/').split("/")
        val hasHost = raw.isNotEmpty() && raw[0].contains('.')
        host = if (hasHost) raw[0] else ""
        val rest = if (hasHost) raw.drop(1) else raw
        var segs = rest.map { percentDecode(it) }
        while (segs.isNotEmpty() && segs.last().isEmpty()) segs = segs.dropLast(1)
        segments = segs
        route = segs.joinToString("/")
    }

    val contentType: String get() = header("Content-Type") ?: ""
    val bodyText: String by lazy { String(body, StandardCharsets.UTF_8) }
    val query: Map<String, String> by lazy { parsePairs(rawQuery) }

    val form: Map<String, String> by lazy {
        if (contentType.contains("application/x-www-form-urlencoded")) parsePairs(bodyText) else emptyMap()
    }

    /** The body as JSON, when it is JSON (by content type or by its first character). */
    val json: JsonElement? by lazy {
        val text = bodyText.trim()
        if (text.isEmpty() || contentType.contains("multipart") || contentType.contains("form-urlencoded")) null
        else if (contentType.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            try { JsonParser.parseString(text) } catch (e: Exception) { null }
        } else null
    }

    val jsonObject: JsonObject? get() = json?.let { if (it.isJsonObject) it.asJsonObject else null }

    val parts: List<Part> by lazy { parseMultipart() }

    fun header(name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value?.firstOrNull()

    /** A value sent under [name]: path parameter, query, form field or top-level JSON primitive. */
    fun param(name: String): String? {
        pathParams[name]?.let { return it }
        query[name]?.let { return it }
        form[name]?.let { return it }
        val element = jsonObject?.get(name) ?: return null
        return if (element.isJsonPrimitive) element.asString else null
    }

    /** The first of [names] that was sent. */
    fun firstParam(vararg names: String): String? = names.asSequence().mapNotNull { param(it) }.firstOrNull()

    fun int(name: String): Int? = param(name)?.trim()?.let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() }

    fun path(name: String): String = pathParams[name] ?: ""

    fun pathInt(name: String): Int? = pathParams[name]?.trim()?.toIntOrNull()

    /** Body text for the request log: form/JSON as sent, multipart as a summary of its parts. */
    fun logBody(): String =
        if (contentType.contains("multipart")) parts.joinToString("; ") { "${it.name}=${it.fileName ?: ""} (${it.bytes.size} bytes)" }
        else bodyText

    fun headerMap(): Map<String, String> = headers.mapValues { it.value.joinToString(",") }

    private fun parseMultipart(): List<Part> {
        if (!contentType.contains("multipart")) return emptyList()
        val boundary = contentType.split(";").map { it.trim() }
            .firstOrNull { it.startsWith("boundary=") }?.removePrefix("boundary=")?.trim('"') ?: return emptyList()
        val delimiter = "--$boundary".toByteArray(StandardCharsets.ISO_8859_1)
        val result = ArrayList<Part>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            var partStart = start + delimiter.size
            if (partStart + 1 < body.size && body[partStart] == '-'.code.toByte() && body[partStart + 1] == '-'.code.toByte()) break
            partStart += 2 // CRLF after the delimiter
            val next = indexOf(body, delimiter, partStart)
            if (next < 0) break
            val chunk = body.copyOfRange(partStart, maxOf(partStart, next - 2)) // CRLF before the delimiter
            val headerEnd = indexOf(chunk, "\r\n\r\n".toByteArray(), 0)
            if (headerEnd >= 0) {
                val headerText = String(chunk, 0, headerEnd, StandardCharsets.UTF_8)
                val content = chunk.copyOfRange(headerEnd + 4, chunk.size)
                var name = ""
                var fileName: String? = null
                var type: String? = null
                for (line in headerText.split("\r\n")) {
                    if (line.startsWith("Content-Disposition", ignoreCase = true)) {
                        Regex("name=\"([^\"]*)\"").find(line)?.let { name = it.groupValues[1] }
                        Regex("filename=\"([^\"]*)\"").find(line)?.let { fileName = it.groupValues[1] }
                    } else if (line.startsWith("Content-Type", ignoreCase = true)) {
                        type = line.substringAfter(":").trim()
                    }
                }
                result.add(Part(name, fileName, type, content))
            }
            start = next
        }
        return result
    }

    companion object {
        /** Percent-decoding that leaves '+' as it is (OkHttp encodes spaces as %20). */
        fun percentDecode(text: String): String {
            if (!text.contains('%')) return text
            val out = ByteArrayOutputStream()
            var i = 0
            while (i < text.length) {
                val c = text[i]
                if (c == '%' && i + 3 <= text.length && isHex(text[i + 1]) && isHex(text[i + 2])) {
                    out.write(text.substring(i + 1, i + 3).toInt(16))
                    i += 3
                } else {
                    out.write(c.toString().toByteArray(StandardCharsets.UTF_8))
                    i++
                }
            }
            return String(out.toByteArray(), StandardCharsets.UTF_8)
        }

        private fun isHex(c: Char): Boolean = c in '0'..'9' || c in 'a'..'f' || c in 'A'..'F'

        fun parsePairs(text: String?): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            if (text.isNullOrEmpty()) return map
            for (pair in text.split("&")) {
                if (pair.isEmpty()) continue
                val eq = pair.indexOf('=')
                val key = percentDecode(if (eq >= 0) pair.substring(0, eq) else pair)
                val value = if (eq >= 0) percentDecode(pair.substring(eq + 1)) else ""
                if (!map.containsKey(key)) map[key] = value
            }
            return map
        }

        private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
            var i = from
            while (i <= data.size - pattern.size) {
                var match = true
                for (j in pattern.indices) {
                    if (data[i + j] != pattern[j]) { match = false; break }
                }
                if (match) return i
                i++
            }
            return -1
        }
    }
}

/** A reply: status, content type and body bytes. */
class Reply(val status: Int, val contentType: String, val body: ByteArray) {
    val text: String get() = String(body, StandardCharsets.UTF_8)
}

object Replies {
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    fun json(value: Any?, status: Int = 200): Reply =
        Reply(status, "application/json; charset=utf-8", gson.toJson(value).toByteArray(StandardCharsets.UTF_8))

    fun text(value: String, status: Int = 200, type: String = "text/plain; charset=utf-8"): Reply =
        Reply(status, type, value.toByteArray(StandardCharsets.UTF_8))

    fun bytes(value: ByteArray, type: String, status: Int = 200): Reply = Reply(status, type, value)

    /** An empty 200 (for the calls the app reads as Response<Unit>). */
    fun empty(status: Int = 200): Reply = Reply(status, "application/json; charset=utf-8", ByteArray(0))

    // --- the v9 envelope (DataResponse and friends: status, cod, msg) ---

    fun ok(msg: String, vararg fields: Pair<String, Any?>): Reply {
        val map = linkedMapOf<String, Any?>("status" to true, "cod" to 1, "msg" to msg)
        map.putAll(fields)
        return json(map)
    }

    fun fail(msg: Any, httpStatus: Int = 200, vararg fields: Pair<String, Any?>): Reply {
        val map = linkedMapOf<String, Any?>("status" to false, "cod" to 0, "msg" to msg)
        map.putAll(fields)
        return json(map, httpStatus)
    }

    // --- the accounts ("migration") API: {success, data} / {success:false, errors} ---

    fun accountsOk(data: Any?, status: Int = 200): Reply = json(linkedMapOf("success" to true, "data" to data), status)

    /** {success:false, message, errors:{message}} - ErrorBodyMigration reads errors.message. */
    fun accountsError(status: Int, message: String): Reply = json(linkedMapOf(
        "success" to false, "status" to status, "message" to message, "errors" to linkedMapOf("message" to message)), status)

    /** Login errors: ErrorBodyMigrationLogin reads errors as plain text. */
    fun loginError(status: Int, message: String): Reply = json(linkedMapOf(
        "success" to false, "status" to status, "message" to message, "errors" to message), status)

    // --- the lapi/ecommerce hosts: {success, data} / {success:false, message, errors} ---

    fun lapiOk(data: Any?): Reply = json(linkedMapOf("success" to true, "data" to data))

    fun lapiError(status: Int, message: String): Reply =
        json(linkedMapOf("success" to false, "message" to message, "errors" to listOf(message)), status)

    /** A validation failure, read by MapErrorBody.getMessageFromErrorBodyLabi (it looks for errorCodes). */
    fun lapiValidation(message: String, vararg codes: String): Reply =
        json(linkedMapOf("message" to message, "errors" to true, "errorCodes" to codes.toList()), 422)
}

/** Routes requests by method and path pattern ("{name}" matches one segment). */
class Router {
    private class Route(val method: String, val pattern: List<String>, val handler: (Call) -> Reply)

    private val routes = ArrayList<Route>()

    fun get(pattern: String, handler: (Call) -> Reply) = add("GET", pattern, handler)
    fun post(pattern: String, handler: (Call) -> Reply) = add("POST", pattern, handler)
    fun put(pattern: String, handler: (Call) -> Reply) = add("PUT", pattern, handler)
    fun delete(pattern: String, handler: (Call) -> Reply) = add("DELETE", pattern, handler)

    private fun add(method: String, pattern: String, handler: (Call) -> Reply) {
        var segs = pattern.trim('/').split("/")
        while (segs.isNotEmpty() && segs.last().isEmpty()) segs = segs.dropLast(1)
        routes.add(Route(method, segs, handler))
    }

    /** The reply of the first matching route, or null when none matches. */
    fun dispatch(call: Call): Reply? {
        var pathMatched = false
        for (route in routes) {
            val params = match(route.pattern, call.segments) ?: continue
            pathMatched = true
            if (route.method != call.method) continue
            call.pathParams = params
            return route.handler(call)
        }
        return if (pathMatched) Replies.json(mapOf("status" to false, "cod" to 0, "msg" to "Método não permitido"), 405) else null
    }

    private fun match(pattern: List<String>, segments: List<String>): Map<String, String>? {
        if (pattern.size != segments.size) return null
        val params = HashMap<String, String>()
        for (i in pattern.indices) {
            val p = pattern[i]
            if (p.startsWith("{") && p.endsWith("}")) params[p.substring(1, p.length - 1)] = segments[i]
            else if (p != segments[i]) return null
        }
        return params
    }
}

/** Access checks shared by the route files; each returns the error reply, or null to go on. */
object Guard {
    /** v9 paths carry the mobile token issued by v9/mobile/login/token as {authToken}. */
    fun mobile(call: Call): Reply? =
        if (Backend.store.mobileToken(call.path("authToken")) != null) null
        else Replies.fail("Token de acesso inválido ou expirado. Abra o aplicativo novamente.", 401, "cod" to -1)

    /** lapi calls carry __auth_token (and __device_id, which may be empty) in the query. */
    fun lapi(call: Call): Reply? =
        if (call.query["__auth_token"].isNullOrBlank()) Replies.lapiError(401, "Token de acesso ausente (__auth_token).") else null

    /** ecommerce plan and coupon calls carry api_token in the query. */
    fun apiToken(call: Call): Reply? =
        if (call.query["api_token"].isNullOrBlank()) Replies.lapiError(401, "api_token ausente.") else null

    /** Calls authenticated by an Authorization header of any non-empty value. */
    fun authorization(call: Call): Reply? =
        if (Store.bearer(call.header("Authorization")) == null) Replies.lapiError(401, "Authorization ausente.") else null
}

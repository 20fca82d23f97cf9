// Stand-in for the app's REST backend (which can't be had here): an in-memory HTTP server on
// 127.0.0.1 that the app's OkHttpClient reaches (see rest/retrofit/ServiceGenerator.kt).
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/**
 * One request as the server saw it. [path] is the whole path ("/v9/mobile/dashboard",
 * "/lapi.carmarket.example/v2/brands"), [host] the original host of an absolute URL ("" for the
 * base URL's paths) and [route] the path after it ("v2/brands"). [body] is the text sent (a
 * summary of the parts for multipart), [form] the form fields, [status] and [reply] the answer.
 */
class LoggedRequest(val method: String, val path: String, val host: String, val route: String,
                    val query: Map<String, String>, val headers: Map<String, String>, val body: String,
                    val form: Map<String, String>) {
    var status: Int = 0
    var reply: String = ""

    override fun toString(): String = "$method $path${if (query.isEmpty()) "" else "?$query"} -> $status"
}

/** The test API: start the server, reset the store, read the request log and the store. */
object Backend {
    private var server: HttpServer? = null
    private var url: String = ""
    private val log = ArrayList<LoggedRequest>()
    private val router = Router()
    @Volatile
    private var current: Store? = null

    init {
        UserRoutes.register(router)
        SearchRoutes.register(router)
        AdRoutes.register(router)
        ChatRoutes.register(router)
        SupportRoutes.register(router)
        MiscRoutes.register(router)
    }

    /** Starts the server (once per JVM) and returns its base URL, "http://127.0.0.1:PORT/". */
    @Synchronized
    fun start(): String {
        if (server != null) return url
        if (current == null) current = Store.fromSeed()
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = Executors.newFixedThreadPool(4) { runnable ->
            Thread(runnable, "backend-stand-in").apply { isDaemon = true }
        }
        http.start()
        server = http
        url = "http://127.0.0.1:${http.address.port}/"
        return url
    }

    /** The base URL ("" before [start]). */
    val baseUrl: String get() = url

    /** Puts the store back to the seed state and clears the request log. */
    @Synchronized
    fun reset() {
        current = Store.fromSeed()
        synchronized(log) { log.clear() }
    }

    /** The store the server answers from (seed state until requests change it). */
    val store: Store
        get() {
            current?.let { return it }
            synchronized(this) {
                if (current == null) current = Store.fromSeed()
                return current!!
            }
        }

    /** Every request since the last [reset], oldest first. */
    val requests: List<LoggedRequest> get() = synchronized(log) { ArrayList(log) }

    /** The requests whose path contains [pathPart] (and of [method], when given). */
    fun requests(pathPart: String, method: String? = null): List<LoggedRequest> =
        requests.filter { it.path.contains(pathPart) && (method == null || it.method.equals(method, ignoreCase = true)) }

    fun clearLog() = synchronized(log) { log.clear() }

    // Shortcuts to the store's collections.
    val users: List<UserRec> get() = store.users
    val vehicles: List<VehicleRec> get() = store.vehicles
    val favourites: List<FavouriteRec> get() = store.favourites
    val tickets: List<TicketRec> get() = store.tickets
    val chatMessages: List<ChatMessageRec> get() = store.chatMessages
    val leads: List<LeadRec> get() = store.leads
    val payments: List<PaymentRec> get() = store.payments
    val photos: List<PhotoRec> get() = store.photos
    val documents: List<DocumentRec> get() = store.documents

    private fun handle(exchange: HttpExchange) {
        try {
            val body = exchange.requestBody.use { it.readBytes() }
            val call = Call(exchange.requestMethod.uppercase(), exchange.requestURI.rawPath ?: "/",
                exchange.requestURI.rawQuery, exchange.requestHeaders, body)
            val entry = LoggedRequest(call.method, exchange.requestURI.rawPath ?: "/", call.host, call.route,
                call.query, call.headerMap(), call.logBody(), call.form)
            synchronized(log) { log.add(entry) }
            val store = this.store
            val reply = try {
                synchronized(store) { MiscRoutes.image(call) ?: router.dispatch(call) } ?: notFound(call)
            } catch (e: Exception) {
                System.err.println("[backend] ${call.method} ${entry.path} failed: $e")
                e.printStackTrace()
                Replies.json(mapOf("status" to false, "cod" to 0, "success" to false,
                    "msg" to "Erro interno: ${e.message}", "message" to "Erro interno: ${e.message}"), 500)
            }
            entry.status = reply.status
            entry.reply = if (reply.contentType.startsWith("image/")) "(${reply.body.size} bytes)" else reply.text
            exchange.responseHeaders.add("Content-Type", reply.contentType)
            exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            if (reply.body.isNotEmpty()) exchange.responseBody.use { it.write(reply.body) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            exchange.close()
        }
    }

    private fun notFound(call: Call): Reply {
        System.err.println("[backend] no route for ${call.method} /${if (call.host.isEmpty()) "" else call.host + "/"}${call.route}")
        return Replies.json(mapOf("status" to false, "cod" to 0, "success" to false,
            "msg" to "Recurso não encontrado", "message" to "Recurso não encontrado"), 404)
    }
}

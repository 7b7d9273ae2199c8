/*
 * Stand-in for the shop's backend, which can't be had here. A small working replacement written
 * from the app's callers only (URLs, form fields, the response classes and the fields the UI reads):
 * the JDK's built-in HTTP server on 127.0.0.1 with a free port, data kept in memory, started
 * in-process by the tests and the start command. Every *.example host of the app is sent here by
 * NetworkClient.serverUrl.
 * Each area registers its endpoints from its own file (see start()).
 */
package stubs.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class User(
    val id: Int,
    val wxCode: String,
    val usercode: String,
    val phone: String,
    var nickname: String,
    val created: Date,
    var storeId: Int = 0,
    /** Time of the latest WeChat login. */
    var lastLogin: Date? = null,
)

class Store(val id: Int, var name: String, val ownerId: Int, val created: Date) {
    /** Employees who joined the store (user id → nickname in this store); the owner is one of them. */
    val employees = LinkedHashMap<Int, String>()
}

/** One request: its form fields (or query), the uploaded file of a multipart body, its user. */
class Call(val exchange: HttpExchange, val form: Map<String, String>, val file: ByteArray?, val user: User?) {
    val path: String get() = exchange.requestURI.path
    fun field(name: String) = form[name].orEmpty()
    val store: Store? get() = user?.let { u -> StubServer.current?.stores?.get(u.storeId) }
}

/** A reply that is written as it is instead of as a JSON envelope. */
class Raw(val contentType: String, val bytes: ByteArray)

class StubServer {
    val gson = Gson()
    val users = LinkedHashMap<Int, User>()
    val stores = LinkedHashMap<Int, Store>()
    val tokens = HashMap<String, Int>()
    val freshTokens = HashMap<String, Int>()
    val files = HashMap<String, Raw>()
    val ids = AtomicInteger(1)
    private val routes = HashMap<String, (Call) -> Any?>()
    private var http: HttpServer? = null
    lateinit var baseUrl: String

    /** Registers a handler; one whose path is open answers without a token. */
    val open = HashSet<String>()
    fun route(path: String, needsToken: Boolean = true, handler: (Call) -> Any?) {
        routes[path] = handler
        if (!needsToken) open += path
    }

    fun start(): StubServer {
        // Each area's endpoints, from its own file.
        userRoutes()
        billRoutes()
        prodLibRoutes()
        packagingRoutes()
        employeeRoutes()
        dpdRoutes()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex -> synchronized(this) { handle(ex) } }
        server.start()
        http = server
        baseUrl = "http://127.0.0.1:${server.address.port}"
        current = this
        return this
    }

    fun stop() {
        http?.stop(0)
        if (current === this) current = null
    }

    /** Saves bytes under a served path and answers its URL (as the app's hosts write it). */
    fun serve(path: String, raw: Raw): String {
        files[path] = raw
        return "https://inventory.example:11111$path"
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            files[path]?.let { return reply(ex, 200, it) }
            val handler = routes[path] ?: return reply(ex, 404, Raw("text/plain", "no route $path".toByteArray()))
            val contentType = ex.requestHeaders.getFirst("Content-Type").orEmpty()
            val body = ex.requestBody.readBytes()
            var file: ByteArray? = null
            val form = HashMap<String, String>()
            ex.requestURI.rawQuery?.let { form += parseForm(it) }
            if (contentType.startsWith("multipart/form-data")) {
                val boundary = contentType.substringAfter("boundary=").trim('"')
                for ((name, value, isFile) in parseMultipart(body, boundary)) {
                    if (isFile) file = value else form[name] = String(value, Charsets.UTF_8)
                }
            } else if (body.isNotEmpty()) {
                form += parseForm(String(body, Charsets.UTF_8))
            }
            val token = ex.requestHeaders.getFirst("token")
            val user = token?.let { tokens[it] }?.let { users[it] }
            if (user == null && path !in open) {
                return json(ex, envelope("401", "token已过期"))
            }
            when (val result = handler(Call(ex, form, file, user))) {
                is Raw -> reply(ex, 200, result)
                else -> json(ex, result)
            }
        } catch (e: Exception) {
            json(ex, envelope("500", e.message ?: e.toString()))
        }
    }

    private fun json(ex: HttpExchange, value: Any?) =
        reply(ex, 200, Raw("application/json; charset=utf-8", gson.toJson(value).toByteArray()))

    private fun reply(ex: HttpExchange, code: Int, raw: Raw) {
        ex.responseHeaders.set("Content-Type", raw.contentType)
        ex.sendResponseHeaders(code, raw.bytes.size.toLong().takeIf { it > 0 } ?: -1)
        ex.responseBody.use { it.write(raw.bytes) }
    }

    private fun parseForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }
        .associate { pair ->
            val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            key to URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }

    private fun parseMultipart(body: ByteArray, boundary: String): List<Triple<String, ByteArray, Boolean>> {
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) return@mapNotNull null
            val headers = part.substring(0, headerEnd)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@mapNotNull null
            val value = part.substring(headerEnd + 4).removeSuffix("\r\n")
            Triple(name, value.toByteArray(Charsets.ISO_8859_1), headers.contains("filename="))
        }
    }

    fun envelope(code: String, msg: String, vararg more: Pair<String, Any?>): Map<String, Any?> =
        linkedMapOf<String, Any?>("error_code" to code, "msg" to msg).apply { putAll(more) }

    fun ok(vararg more: Pair<String, Any?>) = envelope("200", "成功", *more)

    fun newToken(user: User): Pair<String, String> {
        val token = UUID.randomUUID().toString()
        val fresh = UUID.randomUUID().toString()
        tokens[token] = user.id
        freshTokens[fresh] = user.id
        return token to fresh
    }

    /** Makes every token issued so far expire, as the backend does when a session ages out. */
    fun expireTokens() = tokens.clear()

    companion object {
        val day = SimpleDateFormat("yyyy-MM-dd")

        /** The server that is running, for handlers that need it. */
        @Volatile
        var current: StubServer? = null
    }
}

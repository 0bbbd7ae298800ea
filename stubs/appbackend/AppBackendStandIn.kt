// Stand-in for the app's own servers (they cannot be had here): one HTTP server on this machine's
// loopback address that answers what the app shell calls, computed from the requests it gets and
// the accounts and translations it is given. Point the app at it with the string settings
// backend_base_url (url + "api/"), ujet_sign_base_url and translations_base_url (both url).
//  - GET api/v3/user: the profile of the account whose "Bearer" token the request carries; else 401.
//  - GET api/v3/addresses?page=N: that account's addresses, PAGE_SIZE a page, in a page collection.
//  - GET api/v3/addresses/{id}: that account's address with the id; 404 for another one's or none.
//  - POST api/ujet_sign: signs the posted end-user payload for the support SDK: {"token": JWT}
//    whose claims are the payload (HS256 under this server's secret); 422 without an identifier.
//  - GET mixcart/translations/android/{language}.json: the translations held for the language; 404
//    for a language it has none of.
// With byteOrderMark set, JSON answers start with a UTF-8 byte order mark, as some servers send.
package appbackend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class AppBackendStandIn(
    /** Translations per language code ("en_US"), as nested JSON. */
    private val translations: Map<String, JSONObject> = emptyMap(),
) : Closeable {

    private class Account(val profile: JSONObject, val addresses: List<JSONObject>)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val accounts = ConcurrentHashMap<String, Account>()
    private val secret = "stand-in-secret-${System.nanoTime()}".toByteArray()

    @Volatile
    var byteOrderMark = false

    /** "METHOD path?query" of every request, in arrival order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    /** Accept-Language of every request that sent one, in arrival order. */
    val languages: MutableList<String> = CopyOnWriteArrayList()

    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                val query = exchange.requestURI.rawQuery?.let { "?$it" } ?: ""
                requests.add("${exchange.requestMethod} ${exchange.requestURI.path}$query")
                exchange.requestHeaders.getFirst("Accept-Language")?.let { languages.add(it) }
                route(exchange)
            } catch (e: Exception) {
                respond(exchange, 500, JSONObject().put("message", e.toString()))
            }
        }
        server.start()
    }

    /** An account signed in with the token: its profile and its addresses (each with an "id"). */
    fun addAccount(token: String, profile: JSONObject, addresses: List<JSONObject> = emptyList()) {
        accounts[token] = Account(profile, addresses)
    }

    /** The claims of a token this server signed; null when the signature is not its own. */
    fun verify(token: String): JSONObject? {
        val parts = token.split(".")
        if (parts.size != 3 || sign("${parts[0]}.${parts[1]}") != parts[2]) return null
        return JSONObject(String(Base64.getUrlDecoder().decode(parts[1])))
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        when {
            method == "GET" && path == "/api/v3/user" -> withAccount(exchange) { it.profile }
            method == "GET" && path == "/api/v3/addresses" -> withAccount(exchange) { page(it, exchange) }
            method == "GET" && path.startsWith("/api/v3/addresses/") -> withAccount(exchange) { account ->
                val id = path.removePrefix("/api/v3/addresses/").toLongOrNull()
                account.addresses.firstOrNull { it.optLong("id") == id }
                    ?: respond(exchange, 404, JSONObject().put("message", "no address $id")).let { null }
            }
            method == "POST" && path == "/api/ujet_sign" -> signPayload(exchange)
            method == "GET" && path.startsWith("/mixcart/translations/android/") && path.endsWith(".json") -> {
                val language = path.removePrefix("/mixcart/translations/android/").removeSuffix(".json")
                val table = translations[language]
                if (table == null) respond(exchange, 404, JSONObject().put("message", "no translations for $language"))
                else respond(exchange, 200, table)
            }
            else -> respond(exchange, 404, JSONObject().put("message", "no such resource: $path"))
        }
    }

    private fun withAccount(exchange: HttpExchange, answer: (Account) -> Any?) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val account = token?.let { accounts[it] }
        if (account == null) {
            respond(exchange, 401, JSONObject().put("message", "not signed in"))
        } else {
            // An answer that already went out (an error) is not sent again.
            val body = answer(account) ?: return
            respond(exchange, 200, body)
        }
    }

    private fun page(account: Account, exchange: HttpExchange): JSONObject {
        val page = (exchange.requestURI.rawQuery ?: "").split("&")
            .firstOrNull { it.startsWith("page=") }?.removePrefix("page=")?.toIntOrNull() ?: 1
        val total = account.addresses.size
        val collection = JSONArray()
        account.addresses.drop((page - 1).coerceAtLeast(0) * PAGE_SIZE).take(PAGE_SIZE).forEach { collection.put(it) }
        return JSONObject()
            .put("current_page", page)
            .put("total_pages", (total + PAGE_SIZE - 1) / PAGE_SIZE)
            .put("total_count", total)
            .put("collection", collection)
    }

    private fun signPayload(exchange: HttpExchange) {
        val payload = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        if (payload.optString("identifier").isEmpty()) {
            respond(exchange, 422, JSONObject().put("message", "identifier is required"))
            return
        }
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val claims = encoder.encodeToString(payload.put("iat", System.currentTimeMillis() / 1000).toString().toByteArray())
        respond(exchange, 200, JSONObject().put("token", "$header.$claims.${sign("$header.$claims")}"))
    }

    private fun sign(data: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.toByteArray()))
    }

    private fun respond(exchange: HttpExchange, code: Int, body: Any) {
        val text = body.toString().toByteArray()
        val bytes = if (byteOrderMark) byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()) + text else text
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() {
        server.stop(0)
    }

    private companion object {
        const val PAGE_SIZE = 2
    }
}

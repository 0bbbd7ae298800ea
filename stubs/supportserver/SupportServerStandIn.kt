// Stand-in for the support SDK's server (co.lorbemex.android talks to it; it cannot be had here):
// an HTTP server on this machine's loopback address that answers the calls the SDK's core makes,
// computed from the requests it gets. Point the SDK at it with the application meta-data
// co.lorbemex.android.companyUrl = url and co.lorbemex.android.companyKey = companyKey.
//  - POST auth/token: checks the company key, reads the end user from the host-signed JWT in
//    end_user.token and answers {"auth_token": JWT} whose payload holds end_user_id (one per
//    identifier), subdomain (the company key) and device_id (the device_uuid sent).
//  - GET api/v2/company: with a current "Bearer" token, the company's settings; else 401.
//  - GET api/v2/menus?lang=&direct_access_key=: with a current token, the menu tree named in the
//    asked language (400 for a language the company lacks); a direct_access_key that names a menu
//    answers that menu alone with the header Ujet-Direct-Access: true (the JDK server sends it
//    as "Ujet-direct-access"; the JVM's HttpURLConnection, unlike Android's, keeps header names
//    case-sensitive, so under Robolectric the SDK does not see this header).
//  - Calls (issue 10a), each with a current token: GET api/v2/calls/voip_providers (Twilio);
//    POST api/v2/calls creates a queued call from the request's call options; GET calls/{id}
//    answers it; PATCH calls/{id} (sent as POST with X-HTTP-Method-Override) sets its status and
//    fail reason; POST calls/{id}/tokens issues a Twilio access token for it; GET
//    calls/{id}/deflections answers the deflection choices. setCallStatus plays the agent side.
package supportserver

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
import java.util.concurrent.atomic.AtomicInteger

class SupportServerStandIn(
    val companyKey: String = "stand-in-company",
    private val companyName: String = "Stand-in Company",
    private val languages: List<String> = listOf("en", "es"),
    /** Top-level menus: key to the menu's name per language. */
    private val menus: List<Pair<String, Map<String, String>>> = listOf(
        "orders" to mapOf("en" to "Orders", "es" to "Pedidos"),
        "payments" to mapOf("en" to "Payments", "es" to "Pagos"),
    ),
) : Closeable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val validTokens = ConcurrentHashMap.newKeySet<String>()
    private val endUserIds = ConcurrentHashMap<String, Int>()
    private val nextEndUserId = AtomicInteger(1)
    private val tokenCounter = AtomicInteger()

    /** "METHOD path" of every request, in arrival order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                requests.add("${exchange.requestMethod} ${exchange.requestURI.path}")
                route(exchange)
            } catch (e: Exception) {
                respond(exchange, 500, JSONObject().put("message", e.toString()))
            }
        }
        server.start()
    }

    /** Makes every token issued so far stale, as when they expire on the server. */
    fun expireTokens() {
        validTokens.clear()
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            exchange.requestMethod == "POST" && path == "/auth/token" -> authenticate(exchange)
            exchange.requestMethod == "GET" && path == "/api/v2/company" -> withToken(exchange) { company() }
            exchange.requestMethod == "GET" && path == "/api/v2/menus" -> withToken(exchange) { menus(exchange) }
            path.startsWith("/api/v2/calls") -> withToken(exchange) { calls(exchange, path.removePrefix("/api/v2/")) }
            else -> respond(exchange, 404, JSONObject().put("message", "no such resource: $path"))
        }
    }

    private fun authenticate(exchange: HttpExchange) {
        val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val endUser = body.getJSONObject("end_user")
        if (endUser.optString("company_id") != companyKey) {
            respond(exchange, 401, JSONObject().put("message", "unknown company"))
            return
        }
        val signed = endUser.optString("token").split(".")
        if (signed.size != 3) {
            respond(exchange, 401, JSONObject().put("message", "end user token is no JWT"))
            return
        }
        val claims = JSONObject(String(Base64.getUrlDecoder().decode(signed[1])))
        val identifier = claims.optString("identifier", claims.optString("name"))
        val endUserId = endUserIds.computeIfAbsent(identifier) { nextEndUserId.getAndIncrement() }
        val payload = JSONObject()
            .put("end_user_id", endUserId)
            .put("subdomain", companyKey)
            .put("device_id", endUser.optJSONObject("device")?.optString("device_uuid"))
        val token = jwt(payload)
        validTokens.add(token)
        respond(exchange, 200, JSONObject().put("auth_token", token))
    }

    private fun withToken(exchange: HttpExchange, answer: () -> Any?) {
        val authorization = exchange.requestHeaders.getFirst("Authorization")
        val token = authorization?.removePrefix("Bearer ")
        if (token == null || token !in validTokens) {
            respond(exchange, 401, JSONObject().put("message", "invalid token"))
        } else {
            // An answer that already went out (an error) is not sent again.
            val body = answer() ?: return
            respond(exchange, 200, body)
        }
    }

    private fun menus(exchange: HttpExchange): JSONArray? {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            val (name, value) = it.split("=", limit = 2)
            name to java.net.URLDecoder.decode(value, "UTF-8")
        }
        val lang = query["lang"]
        if (lang == null || lang !in languages) {
            respond(exchange, 400, JSONObject().put("message", "unsupported language: $lang"))
            return null
        }
        val directKey = query["direct_access_key"]
        val direct = menus.indexOfFirst { it.first == directKey }
        exchange.responseHeaders.add("Ujet-Direct-Access", (direct >= 0).toString())
        val answer = JSONArray()
        menus.forEachIndexed { index, (key, names) ->
            if (direct < 0 || direct == index) {
                answer.put(
                    JSONObject().put("id", index + 1).put("parent_id", 0).put("position", index)
                        .put("hidden", false).put("key", key).put("name", names[lang] ?: names.values.first())
                        .put("children", JSONArray()).put("settings", JSONArray())
                )
            }
        }
        return answer
    }

    // ---- calls (issue 10a) ----

    private val calls = ConcurrentHashMap<Int, JSONObject>()
    private val nextCallId = AtomicInteger(1)

    /** The call as the server keeps it; null for an unknown id. */
    fun call(callId: Int): JSONObject? = calls[callId]

    /** Moves a call on as the agent side does (connecting, connected, finished ...). */
    fun setCallStatus(callId: Int, status: String) {
        calls[callId]?.put("status", status)
    }

    private fun calls(exchange: HttpExchange, path: String): Any? {
        val method = exchange.requestHeaders.getFirst("X-HTTP-Method-Override") ?: exchange.requestMethod
        val parts = path.split("/")
        val call = parts.getOrNull(1)?.toIntOrNull()?.let { calls[it] }
        return when {
            method == "GET" && path == "calls/voip_providers" -> JSONArray().put("voip_provider_twilio")
            method == "POST" && path == "calls" -> createCall(JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            call == null -> respond(exchange, 404, JSONObject().put("message", "no such call: $path")).let { null }
            method == "GET" && parts.size == 2 -> call
            method == "PATCH" && parts.size == 2 -> {
                val update = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).getJSONObject("call")
                call.put("status", update.getString("status"))
                if (update.has("fail_reason")) call.put("fail_reason", update.getString("fail_reason"))
                call
            }
            method == "POST" && parts.getOrNull(2) == "tokens" ->
                JSONObject().put("token", jwt(JSONObject().put("call_id", call.getInt("id")).put("grants", "voice")))
            method == "GET" && parts.getOrNull(2) == "deflections" ->
                JSONObject().put("scheduled_call", true).put("email", true).put("voicemail", true).put("phone", false)
            else -> respond(exchange, 404, JSONObject().put("message", "no such resource: $path")).let { null }
        }
    }

    private fun createCall(request: JSONObject): JSONObject {
        val options = request.getJSONObject("call")
        val id = nextCallId.getAndIncrement()
        val menuId = options.optInt("menu_id")
        val call = JSONObject().put("id", id).put("status", "queued")
            .put("call_type", options.optString("type")).put("voip_provider", options.optString("voip_provider"))
            .put("lang", options.optString("lang")).put("wait_time", 0)
            .put("menus", JSONArray().put(JSONObject().put("id", menuId).put("name", menus.getOrNull(menuId - 1)?.first)))
        if (options.has("voicemail_reason")) call.put("voicemail_reason", options.getString("voicemail_reason"))
        calls[id] = call
        return call
    }

    private fun company(): JSONObject {
        val languageList = JSONArray()
        languages.forEach { languageList.put(JSONObject().put("lang", it).put("enabled", true)) }
        return JSONObject().put("display_name", companyName).put("languages", languageList)
    }

    private fun jwt(payload: JSONObject): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val body = encoder.encodeToString(payload.toString().toByteArray())
        val signature = encoder.encodeToString("stand-in-${tokenCounter.incrementAndGet()}".toByteArray())
        return "$header.$body.$signature"
    }

    private fun respond(exchange: HttpExchange, code: Int, body: Any) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() {
        server.stop(0)
    }
}

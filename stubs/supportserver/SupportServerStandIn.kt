// Stand-in for the support SDK's server (co.lorbemex.android talks to it; it cannot be had here):
// an HTTP server on this machine's loopback address that answers the calls the SDK's core makes,
// computed from the requests it gets. Point the SDK at it with the application meta-data
// co.lorbemex.android.companyUrl = url and co.lorbemex.android.companyKey = companyKey.
//  - POST auth/token: checks the company key, reads the end user from the host-signed JWT in
//    end_user.token and answers {"auth_token": JWT} whose payload holds end_user_id (one per
//    identifier), subdomain (the company key) and device_id (the device_uuid sent).
//  - GET api/v2/company: with a current "Bearer" token, the company's settings (with its FAQ
//    address, support phone number and the settings given in companySettings); else 401.
//  - GET api/v2/menus?lang=&direct_access_key=: with a current token, the menu tree given in
//    menus (each menu with its children, settings and channels), named in the asked language
//    (400 for a language the company lacks); a direct_access_key that names a menu
//    answers that menu alone with the header Ujet-Direct-Access: true (the JDK server sends it
//    as "Ujet-direct-access"; the JVM's HttpURLConnection, unlike Android's, keeps header names
//    case-sensitive, so under Robolectric the SDK does not see this header).
//  - GET api/v2/menus/{id}/wait_times: with a current token, the menu's chat and voice_call wait
//    in seconds (menu N: N*30 and N*60); 404 for a menu the company lacks.
//  - Calls, each with a current token: GET api/v2/calls/voip_providers
//    (voipProviders); POST api/v2/calls of type app_instant_call creates a queued call from the
//    call options (with its menu's announcement interval); POST calls/{id}/tokens issues a
//    Twilio access token for it; GET calls/{id}/deflections answers the deflection options of
//    the call's menu (GET/PATCH calls/{id} and setCallStatus,
//    which plays the agent side, are shared with the scheduled-calls block); placeScheduledCall
//    plays the agent side placing a scheduled call. With refuseCallsInProgress set, POST
//    api/v2/calls answers 409 "End user has a call in progress" while an instant call is in
//    progress; GET api/v2/calls?in_progress=true lists those calls.
//  - GET api/v2/audible_messages/{lang}: with a current token, the company's audible messages in
//    that language, each {"type": "text", "text": ..., "audio_url": ...} under its dotted key; 404
//    for a language the company lacks. GET audio/{lang}/{key}.wav answers that message's audio, a
//    tone as long as its text (calls).
//  - E-mail and media (see the block at the end): POST api/v2/emails (multipart form, for a
//    menu of the company), the
//    presigned upload form of a communication's media, the upload to it, and the registering of
//    uploaded photos and videos; POST {commType}/{commId}/custom_data; POST {commType}/{commId}/text
//    (a text smart action's answer: kept, 422 without text); PUT {commType}/{commId}/smart_actions/{id}/notified
//    (the SDK got a smart action the agent side asked for with requestSmartAction: kept, 404 for any other).
//  - Analytics: POST api/v2/events keeps the events and answers the batch's id.
//  - Loading screen: the menus answered carry the channels a test sets per menu key
//    (menuChannels).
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
) : Closeable {

    /**
     * A menu as the company set it up: GET menus answers it (its channels are menuChannels[key]), and
     * the calls and chats made from it read it.
     */
    class ServerMenu(
        val id: Int,
        val key: String,
        /** Its name per language. */
        val names: Map<String, String>,
        val children: List<ServerMenu> = emptyList(),
        /** Its settings entries ({"sdk": {"pre_session_smart_action": ...}}, {"after_hours": ...}), sent as given. */
        val settings: JSONArray = JSONArray(),
        /** What a waiting call from it may turn to: scheduled_call, email, voicemail, phone, phone_number. */
        val deflections: JSONObject = JSONObject(),
        /** Its chats' virtual-agent settings (allow_skip_virtual_agent). */
        val virtualAgent: JSONObject = JSONObject(),
        /** Seconds between the wait announcements of its calls (0: the SDK's default). */
        val announcementInterval: Int = 0,
    )

    /** The company's menu tree. */
    @Volatile
    var menus: List<ServerMenu> = listOf(
        ServerMenu(1, "orders", mapOf("en" to "Orders", "es" to "Pedidos")),
        ServerMenu(2, "payments", mapOf("en" to "Payments", "es" to "Pagos")),
    )

    /** The company's other settings (email_enhancement_enabled, after_hours, ...), sent as given with the company. */
    @Volatile
    var companySettings = JSONObject()

    /** The VoIP providers the company has enabled. */
    @Volatile
    var voipProviders = listOf("voip_provider_twilio")

    /** Every menu of the tree with its parent's id (0 at the top) and its position among its siblings. */
    private fun tree(list: List<ServerMenu> = menus, parentId: Int = 0): List<Triple<ServerMenu, Int, Int>> =
        list.flatMapIndexed { i, menu -> listOf(Triple(menu, parentId, i)) + tree(menu.children, menu.id) }

    private fun findMenu(id: Int) = tree().firstOrNull { it.first.id == id }?.first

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
            // ---- ui: menu wait times ----
            exchange.requestMethod == "GET" && path.matches(Regex("/api/v2/menus/[0-9]+/wait_times")) ->
                withToken(exchange) { waitTimes(exchange, path.split("/")[4].toInt()) }
            audioRoute(exchange, path) -> Unit
            inProgressRoute(exchange, path) -> Unit
            callsRoute(exchange, path) -> Unit
            schedRoute(exchange, path) -> Unit
            emailAndMediaRoute(exchange, path) -> Unit
            smartActionNotifiedRoute(exchange, path) -> Unit
            chatRoute(exchange) -> Unit
            analyticsRoute(exchange, path) -> Unit
            audibleRoute(exchange, path) -> Unit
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
        val direct = tree().firstOrNull { it.first.key == query["direct_access_key"] }
        exchange.responseHeaders.add("Ujet-Direct-Access", (direct != null).toString())
        val answer = JSONArray()
        (if (direct != null) listOf(direct) else tree().filter { it.second == 0 }).forEach { (menu, parentId, position) ->
            answer.put(menuJson(menu, parentId, position, lang))
        }
        return answer
    }

    private fun menuJson(menu: ServerMenu, parentId: Int, position: Int, lang: String): JSONObject {
        val children = JSONArray()
        menu.children.forEachIndexed { i, child -> children.put(menuJson(child, menu.id, i, lang)) }
        return JSONObject().put("id", menu.id).put("parent_id", parentId).put("position", position)
            .put("hidden", false).put("key", menu.key).put("name", menu.names[lang] ?: menu.names.values.first())
            .put("children", children).put("settings", menu.settings).put("channels", menuChannels[menu.key])
    }

    // ---- loading ----
    //  - GET api/v2/menus: a menu carries the channels set here for its key (none when unset).

    /** The channels JSON of a menu, by the menu's key. */
    @Volatile
    var menuChannels: Map<String, JSONObject> = emptyMap()

    // ---- end of loading ----

    // ---- audible messages ----
    /** The company's audible messages per language: dotted key to text. */
    private val audibleMessages = mapOf(
        "en" to mapOf("call.connecting" to "Connecting you to an agent", "call.holding" to "Please hold",
            "call.record_a_call" to "This call may be recorded"),
        "es" to mapOf("call.connecting" to "Conectando con un agente", "call.holding" to "Espere, por favor",
            "call.record_a_call" to "Esta llamada puede ser grabada"),
    )

    private fun audibleRoute(exchange: HttpExchange, path: String): Boolean {
        val lang = Regex("/api/v2/audible_messages/([^/]+)").matchEntire(path)?.groupValues?.get(1)
        if (exchange.requestMethod != "GET" || lang == null) return false
        withToken(exchange) {
            val texts = audibleMessages[lang]
            if (texts == null) {
                respond(exchange, 404, JSONObject().put("message", "unsupported language: $lang"))
                null
            } else {
                JSONObject().apply { texts.forEach { (key, text) -> put(key, JSONObject().put("type", "text").put("text", text).put("audio_url", "${url}audio/$lang/$key.wav")) } }
            }
        }
        return true
    }

    // ---- ui: menu wait times ----
    /**
     * Seconds an end user would wait on menu N (its 1-based position): chat N*30, voice N*60;
     * 404 for a menu the company lacks.
     */
    private fun waitTimes(exchange: HttpExchange, menuId: Int): JSONObject? {
        if (findMenu(menuId) == null) {
            respond(exchange, 404, JSONObject().put("message", "no such menu: $menuId"))
            return null
        }
        return JSONObject().put("menu_id", menuId).put("chat", menuId * 30).put("voice_call", menuId * 60)
    }

    // ---- calls ----
    // Instant calls and their media; the call store, GET/PATCH calls/{id} and setCallStatus are
    // the scheduled-calls block's, shared.

    private fun callsRoute(exchange: HttpExchange, path: String): Boolean {
        val method = exchange.requestHeaders.getFirst("X-HTTP-Method-Override") ?: exchange.requestMethod
        val parts = path.removePrefix("/api/v2/").split("/")
        if (parts[0] != "calls") return false
        val call = parts.getOrNull(1)?.toIntOrNull()?.let { calls[it] }
        when {
            method == "GET" && parts.size == 2 && parts[1] == "voip_providers" ->
                withToken(exchange) { JSONArray(voipProviders) }
            method == "POST" && parts.size == 1 -> {
                val bytes = exchange.requestBody.readBytes()
                val request = JSONObject(bytes.toString(Charsets.UTF_8))
                val options = request.optJSONObject("call")
                if (options?.optString("type") != "app_instant_call") {
                    // Other call types are the scheduled-calls block's: it reads the body again.
                    exchange.setStreams(java.io.ByteArrayInputStream(bytes), null)
                    return false
                }
                withToken(exchange) {
                    val menuId = options.optInt("menu_id")
                    val menu = findMenu(menuId)
                    val created = newCall("app_instant_call", "queued")
                        .put("voip_provider", options.optString("voip_provider")).put("lang", options.optString("lang"))
                        .put("wait_time", 0).put("recording_permission", options.opt("recording_permission"))
                        .put("announcement_interval", menu?.announcementInterval ?: 0)
                        .put("menus", JSONArray().put(JSONObject().put("id", menuId).put("name", menu?.names?.get(options.optString("lang")))))
                    if (options.has("voicemail_reason")) created.put("voicemail_reason", options.getString("voicemail_reason"))
                    created
                }
            }
            call != null && method == "POST" && parts.getOrNull(2) == "tokens" ->
                withToken(exchange) { JSONObject().put("token", jwt(JSONObject().put("call_id", call.getInt("id")).put("grants", "voice"))) }
            call != null && method == "GET" && parts.getOrNull(2) == "deflections" -> withToken(exchange) {
                val menu = findMenu(call.optJSONArray("menus")?.optJSONObject(0)?.optInt("id") ?: call.optInt("menu_id"))
                if (menu == null) respond(exchange, 404, JSONObject().put("message", "the call has no menu of the company"))
                menu?.deflections
            }
            else -> return false
        }
        return true
    }

    /** The agent side places a scheduled call for the menu, as it does at the scheduled time: it rings. */
    fun placeScheduledCall(menuId: Int, agentName: String): Int =
        newCall("app_scheduled_call", "connecting")
            .put("menus", JSONArray().put(JSONObject().put("id", menuId)))
            .put("agent", JSONObject().put("id", 1).put("name", agentName))
            .getInt("id")

    /** Audio files fetched here ("METHOD path"), in arrival order. */
    val audioDownloads: MutableList<String> = CopyOnWriteArrayList()

    /** GET audio/{lang}/{key}.wav: the audible message's recording, a short WAV tone (8 kHz, 16 bit). */
    private fun audioRoute(exchange: HttpExchange, path: String): Boolean {
        val match = Regex("/audio/([^/]+)/([^/]+)\\.wav").matchEntire(path)
        if (exchange.requestMethod != "GET" || match == null) return false
        val text = audibleMessages[match.groupValues[1]]?.get(match.groupValues[2])
        if (text == null) {
            respond(exchange, 404, JSONObject().put("message", "no such audio"))
            return true
        }
        audioDownloads.add(path)
        // One 440 Hz sample run per character of the message's text, 10 ms each.
        val samples = text.length * 80
        val data = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) data.putShort((Math.sin(2 * Math.PI * 440 * i / 8000) * 8000).toInt().toShort())
        exchange.responseHeaders.add("Content-Type", "audio/wav")
        exchange.sendResponseHeaders(200, data.capacity().toLong())
        exchange.responseBody.use { it.write(data.array()) }
        return true
    }

    /** When set, a new call is refused while another is in progress, as the server does. */
    @Volatile var refuseCallsInProgress = false

    private fun inProgressCalls() = calls.values.filter {
        it.optString("call_type") == "app_instant_call" && it.optString("status") in setOf("queued", "assigned", "connecting", "switching", "connected")
    }

    /** POST api/v2/calls while a call is in progress (409), GET api/v2/calls?in_progress=true. */
    private fun inProgressRoute(exchange: HttpExchange, path: String): Boolean {
        if (path != "/api/v2/calls") return false
        val method = exchange.requestHeaders.getFirst("X-HTTP-Method-Override") ?: exchange.requestMethod
        return when {
            method == "POST" && refuseCallsInProgress && inProgressCalls().isNotEmpty() -> {
                respond(exchange, 409, JSONObject().put("message", "End user has a call in progress"))
                true
            }
            method == "GET" && exchange.requestURI.query?.contains("in_progress=true") == true -> {
                withToken(exchange) { JSONArray(inProgressCalls()) }
                true
            }
            else -> false
        }
    }

    // ---- end of calls ----

    private fun company(): JSONObject {
        val languageList = JSONArray()
        languages.forEach { languageList.put(JSONObject().put("lang", it).put("enabled", true)) }
        return JSONObject(companySettings.toString()).put("display_name", companyName).put("languages", languageList)
            .put("faq_settings", JSONObject().put("enabled", faqUrl != null).put("url", faqUrl ?: ""))
            .put("phone_number", supportPhoneNumber)
    }

    // ---- ui --------------------------------------------------------------------------
    //  - GET api/v2/company carries faq_settings: enabled with this url when one is set.

    @Volatile
    var faqUrl: String? = null

    // ---- end of ui ----

    // ---- Scheduled calls, in-app IVR calls ----------------------------------------
    //  - GET api/v2/menus/{id}/time_slots?lang=: the next three half-hour slots from now (UTC).
    //  - POST api/v2/calls: a call of call.type, in status "scheduled" at call.scheduled_at when
    //    one is given (else "queued"), for the end user's phone_number.
    //  - POST api/v2/calls/in_app_ivr: the end user's number, menu, language and custom data; a
    //    call in status "queued" of type "in_app_ivr_call".
    //  - GET api/v2/calls/{id}: a call made here; PATCH (sent as POST with X-HTTP-Method-Override)
    //    sets its status and fail_reason. setCallStatus moves a call on, as the agent side does.

    /** The company's support line: the in-app IVR (PSTN) call dials it. */
    val supportPhoneNumber = "+1 6505550100"

    private val calls = ConcurrentHashMap<Int, JSONObject>()
    private val nextCallId = AtomicInteger(100)

    fun call(id: Int): JSONObject? = calls[id]

    /** The call made last here. */
    fun lastCall(): JSONObject? = calls[nextCallId.get()]

    fun setCallStatus(id: Int, status: String) {
        calls[id]?.put("status", status)
    }

    /** An agent takes the call, as the agent side does: the call carries the agent from now on. */
    fun assignCallAgent(id: Int, agentName: String) {
        calls[id]?.put("agent", JSONObject().put("id", 1).put("name", agentName))
    }

    private fun schedRoute(exchange: HttpExchange, path: String): Boolean {
        val method = exchange.requestHeaders.getFirst("X-HTTP-Method-Override") ?: exchange.requestMethod
        val callPath = Regex("/api/v2/calls/(\\d+)").matchEntire(path)
        when {
            method == "GET" && Regex("/api/v2/menus/\\d+/time_slots").matches(path) ->
                withToken(exchange) { timeSlots() }
            method == "POST" && path == "/api/v2/calls/in_app_ivr" -> withToken(exchange) {
                val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                val call = newCall("in_app_ivr_call", "queued")
                    .put("phone_number", body.optString("phone_number"))
                    .put("menu_id", body.optInt("menu_id"))
                    .put("lang", body.optString("lang"))
                call.toString()
            }
            method == "POST" && path == "/api/v2/calls" -> withToken(exchange) {
                val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                val request = body.getJSONObject("call")
                val scheduledAt = request.optString("scheduled_at", "")
                newCall(request.optString("type"), if (scheduledAt.isEmpty()) "queued" else "scheduled")
                    .put("scheduled_at", scheduledAt.ifEmpty { null })
                    .put("menu_id", request.optInt("menu_id"))
                    .put("phone_number", body.optString("phone_number", ""))
                    .put("recording_permission", request.opt("recording_permission"))
            }
            callPath != null && (method == "GET" || method == "PATCH") -> withToken(exchange) {
                val call = calls[callPath.groupValues[1].toInt()]
                if (call == null) {
                    respond(exchange, 404, JSONObject().put("message", "no such call"))
                    null
                } else {
                    if (method == "PATCH") {
                        val update = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                        val fields = update.optJSONObject("call") ?: update
                        fields.keys().forEach { call.put(it, fields.get(it)) }
                    }
                    call
                }
            }
            else -> return false
        }
        return true
    }

    private fun newCall(type: String, status: String): JSONObject {
        val id = nextCallId.incrementAndGet()
        val call = JSONObject().put("id", id).put("call_type", type).put("status", status)
        calls[id] = call
        return call
    }

    private fun timeSlots(): JSONArray {
        val format = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
        format.timeZone = java.util.TimeZone.getTimeZone("UTC")
        val halfHour = 30 * 60 * 1000L
        val first = (System.currentTimeMillis() / halfHour + 1) * halfHour
        val slots = JSONArray()
        for (i in 0 until 3) slots.put(format.format(java.util.Date(first + i * halfHour)))
        return slots
    }

    // ---- end of scheduled calls, in-app IVR calls ----------------------------------------------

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

    // ---- E-mail and media uploads (the SDK's e-mail form, smart actions and uploads) ----

    /** The form fields of every e-mail received (file parts as "name" to the file name). */
    val emails: MutableList<List<Pair<String, String>>> = CopyOnWriteArrayList()
    private val issuedUploadKeys = ConcurrentHashMap.newKeySet<String>()
    /** Upload key to the size of the file stored under it. */
    val uploadedFiles = ConcurrentHashMap<String, Int>()
    private val nextMediaId = AtomicInteger(1)
    private val nextEmailId = AtomicInteger(1)

    /** Answers the e-mail and media requests; false for any other request. */
    private fun emailAndMediaRoute(exchange: HttpExchange, path: String): Boolean {
        val post = exchange.requestMethod == "POST"
        val parts = path.removePrefix("/api/v2/").split("/")
        when {
            post && path == "/uploads" -> upload(exchange)
            !post || !path.startsWith("/api/v2/") -> return false
            parts == listOf("emails") -> withToken(exchange) { email(exchange) }
            parts.size == 4 && parts[3] == "upload" -> withToken(exchange) { uploadForm(parts) }
            parts.size == 3 && parts[2] == "photos" -> withToken(exchange) { registerPhotos(exchange) }
            parts.size == 3 && parts[2] == "videos" -> withToken(exchange) { registerVideo(exchange) }
            parts.size == 3 && parts[2] == "custom_data" -> withToken(exchange) { customData(exchange, path) }
            parts.size == 3 && parts[2] == "text" -> withToken(exchange) { smartActionText(exchange, parts) }
            else -> return false
        }
        return true
    }

    /** Name, file name (null for a field) and content of each part of a multipart/form-data body. */
    private fun multipart(exchange: HttpExchange): List<Triple<String, String?, String>> {
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: return emptyList()
        val boundary = type.substringAfter("boundary=", "").ifEmpty { return emptyList() }
        val body = exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
        return body.split("--$boundary").drop(1).filter { !it.startsWith("--") }.map { part ->
            val (head, content) = part.removePrefix("\r\n").split("\r\n\r\n", limit = 2)
            val disposition = head.lines().first { it.startsWith("Content-Disposition", ignoreCase = true) }
            val name = Regex(" name=\"([^\"]*)\"").find(disposition)!!.groupValues[1]
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            Triple(name, fileName, content.removeSuffix("\r\n"))
        }
    }

    private fun email(exchange: HttpExchange): JSONObject? {
        val parts = multipart(exchange)
        val fields = parts.associate { it.first to it.third }
        val missing = listOf("end_user_email", "email_body", "menu_id", "lang").filter { fields[it].isNullOrEmpty() }
        if (missing.isNotEmpty()) {
            respond(exchange, 422, JSONObject().put("message", "missing $missing"))
            return null
        }
        if (findMenu(fields.getValue("menu_id").toIntOrNull() ?: 0) == null) {
            respond(exchange, 422, JSONObject().put("message", "no such menu: ${fields["menu_id"]}"))
            return null
        }
        emails.add(parts.map { it.first to (it.second ?: it.third) })
        val attachments = parts.count { it.first == "email_attachments[]" && it.second != null }
        return JSONObject().put("type", "email").put("id", nextEmailId.getAndIncrement())
            .put("status", "created").put("attachment_count", attachments.toString())
    }

    /** The presigned form a file of {commType}/{commId}/{mediaType} is posted to. */
    private fun uploadForm(parts: List<String>): JSONObject {
        val key = "uploads/${parts[0]}/${parts[1]}/${parts[2]}/${issuedUploadKeys.size + 1}"
        issuedUploadKeys.add(key)
        return JSONObject().put("url", url + "uploads")
            .put("fields", JSONObject().put("key", key).put("policy", "stand-in"))
    }

    private fun upload(exchange: HttpExchange) {
        val parts = multipart(exchange)
        val key = parts.firstOrNull { it.first == "key" }?.third
        val file = parts.firstOrNull { it.first == "file" && it.second != null }
        when {
            key == null || key !in issuedUploadKeys -> respond(exchange, 403, JSONObject().put("message", "no such form"))
            file == null -> respond(exchange, 400, JSONObject().put("message", "no file"))
            else -> {
                uploadedFiles[key] = file.third.length
                respond(exchange, 201, JSONObject().put("key", key))
            }
        }
    }

    private fun media(path: String) = JSONObject().put("media_id", nextMediaId.getAndIncrement())
        .put("s3_path", path).put("url", url + path)

    /** One media per photo whose file was uploaded; photos never uploaded are left out. */
    private fun registerPhotos(exchange: HttpExchange): JSONArray {
        val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val photos = body.optJSONArray("photo") ?: JSONArray()
        val answer = JSONArray()
        for (i in 0 until photos.length()) {
            val path = photos.getJSONObject(i).optString("s3_path")
            if (uploadedFiles.containsKey(path)) answer.put(media(path))
        }
        return answer
    }

    private fun registerVideo(exchange: HttpExchange): JSONObject? {
        val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val path = body.optJSONObject("video")?.optString("s3_path")
        if (path == null || !uploadedFiles.containsKey(path)) {
            respond(exchange, 422, JSONObject().put("message", "video not uploaded: $path"))
            return null
        }
        return media(path)
    }

    /** "{commType}/{commId}" to the text and smart action id of each text smart action answered. */
    val smartActionTexts: MutableList<Pair<String, JSONObject>> = CopyOnWriteArrayList()

    private fun smartActionText(exchange: HttpExchange, parts: List<String>): JSONObject? {
        val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        if (body.optString("text").isEmpty()) {
            respond(exchange, 422, JSONObject().put("message", "no text"))
            return null
        }
        smartActionTexts.add("${parts[0]}/${parts[1]}" to body)
        return JSONObject().put("status", "received")
    }

    private val requestedSmartActions = ConcurrentHashMap.newKeySet<String>()
    private val nextSmartActionId = AtomicInteger(1)

    /** "{commType}/{commId}/{smartActionId}" of each agent's smart action the SDK acknowledged, in arrival order. */
    val notifiedSmartActions: MutableList<String> = CopyOnWriteArrayList()

    /**
     * The agent asks the end user of a chat or call made here (commType "chats" or "calls") for a smart action
     * (type "photos", "screenshots", ...): answers the push the server sends for it.
     */
    fun requestSmartAction(commType: String, commId: Int, type: String, message: String): Map<String, String> {
        check(if (commType == "chats") chats.containsKey(commId) else calls.containsKey(commId)) { "no such $commType: $commId" }
        val id = nextSmartActionId.getAndIncrement()
        requestedSmartActions.add("$commType/$commId/$id")
        return mapOf("noti_type" to "request_$type", "comm_id" to "$commId", "smart_action_id" to "$id", "message" to message)
    }

    private fun smartActionNotifiedRoute(exchange: HttpExchange, path: String): Boolean {
        val parts = path.removePrefix("/api/v2/").split("/")
        if (exchange.requestMethod != "PUT" || parts.size != 5 || parts[2] != "smart_actions" || parts[4] != "notified") return false
        withToken(exchange) {
            val key = "${parts[0]}/${parts[1]}/${parts[3]}"
            if (key in requestedSmartActions) {
                notifiedSmartActions.add(key)
                JSONObject()
            } else {
                respond(exchange, 404, JSONObject().put("message", "no such smart action: $key"))
                null
            }
        }
        return true
    }

    // ---- Analytics: the SDK's deflection and other analytics events ----

    /** Every analytics event received, in arrival order. */
    val analyticsEvents: MutableList<JSONObject> = CopyOnWriteArrayList()
    private val nextEventBatch = AtomicInteger(1)

    /** POST api/v2/events {"events": [...]}: keeps the events, answers the batch's id as "sid". */
    private fun analyticsRoute(exchange: HttpExchange, path: String): Boolean {
        if (exchange.requestMethod != "POST" || path != "/api/v2/events") return false
        withToken(exchange) {
            val events = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).optJSONArray("events")
            for (i in 0 until (events?.length() ?: 0)) analyticsEvents.add(events!!.getJSONObject(i))
            JSONObject().put("sid", "events-" + nextEventBatch.getAndIncrement())
        }
        return true
    }

    /** "path body" of every custom-data post, in arrival order. */
    val customDataPosts: MutableList<String> = CopyOnWriteArrayList()

    private fun customData(exchange: HttpExchange, path: String): JSONObject {
        customDataPosts.add(path + " " + exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        return JSONObject()
    }

    // ---- end of analytics ----

    // ---- Chat: chats and the conversation service that carries their messages ----
    //  - POST api/v2/chats: with a current token, a chat for the menu, "queued"; GET api/v2/chats/{id}
    //    answers it (with its agent's or virtual agent's name and avatar), PATCH (POST with X-HTTP-Method-Override) sets its status.
    //  - GET api/v2/menus/{id}/virtual_agent_settings: the menu's virtual-agent settings (404 for a menu the company lacks).
    //  - PUT api/v2/chats/{id}/rating: the chat's rating, kept in ratings.
    //  - POST api/v2/chats/{id}/escalations (the end user asks for a person) and PUT .../escalations/{escalationId}
    //    (the end user goes on with that escalation): an escalation of that chat, kept in escalations; the chat
    //    waits for a human agent ("queued").
    //  - POST api/v2/chats/{id}/tokens: once an agent took the chat, a chat token for the end user's
    //    identity on the chat's conversation.
    //  - twilio/...: the conversation service the Twilio Conversations stand-in talks to (see its
    //    ConversationsClient): conversations, joining, leaving, messages and typing, for the holder
    //    of a chat token.
    // Tests act as the agent: assignAgent (assignVirtualAgent for a menu's virtual agent), agentSays,
    // agentTyping, endChat; the pushes the server would send are in pushes.

    class ChatRecord(val id: Int, val menuId: Int, val lang: String, val endUserId: Int, val deviceId: Int) {
        @Volatile var status = "queued"
        @Volatile var agentName: String? = null
        @Volatile var channelSid: String? = null
        /** Whether its agent is the menu's virtual agent. */
        @Volatile var virtualAgent = false
    }

    class ConversationRecord(val sid: String, val friendlyName: String) {
        val participants: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val typing: MutableSet<String> = ConcurrentHashMap.newKeySet()
        /** Who sent a typing signal, in order (the agent's typing is set with agentTyping). */
        val typingSignals: MutableList<String> = CopyOnWriteArrayList()
        val messages: MutableList<JSONObject> = CopyOnWriteArrayList()
    }

    val chats = ConcurrentHashMap<Int, ChatRecord>()
    val conversations = ConcurrentHashMap<String, ConversationRecord>()
    private val chatTokens = ConcurrentHashMap<String, String>()
    private val nextChatId = AtomicInteger(100)

    /** Ratings received: "chats/{id}" to the request body. */
    val ratings = ConcurrentHashMap<String, String>()

    /** Escalations by id, each of one chat (comm_id). */
    val escalations = ConcurrentHashMap<Int, JSONObject>()
    private val nextEscalationId = AtomicInteger(1)

    private fun escalate(chat: ChatRecord, id: Int): JSONObject {
        chat.status = "queued"
        val escalation = JSONObject().put("id", id).put("comm_id", chat.id).put("comm_type", "chat")
        escalations[id] = escalation
        return escalation
    }

    /** The chat pushes the server sent for a chat, as the push data maps. */
    val pushes = CopyOnWriteArrayList<Map<String, String>>()

    /** An agent takes the chat: it is "assigned" (or the given status) and gets a conversation with the agent in it. */
    fun assignAgent(chatId: Int, agentName: String, status: String = "assigned"): String {
        val chat = chats.getValue(chatId)
        val conversation = ConversationRecord("CH" + chatId.toString().padStart(8, '0'), "chat $chatId")
        conversation.participants.add("agent_$agentName")
        conversations[conversation.sid] = conversation
        chat.agentName = agentName
        chat.channelSid = conversation.sid
        chat.status = status
        pushes.add(mapOf("noti_type" to "chat_channel_created", "chat_id" to "$chatId", "channel_sid" to conversation.sid))
        return conversation.sid
    }

    /** The virtual agent of the chat's menu (a menu with virtual-agent settings) takes the chat: it is "va_assigned". */
    fun assignVirtualAgent(chatId: Int, agentName: String): String {
        val chat = chats.getValue(chatId)
        check((findMenu(chat.menuId)?.virtualAgent?.length() ?: 0) > 0) { "menu ${chat.menuId} has no virtual agent" }
        chat.virtualAgent = true
        return assignAgent(chatId, agentName, "va_assigned")
    }

    fun agentSays(sid: String, text: String) = agentSends(sid, JSONObject().put("type", "text").put("content", text))

    /** The agent's side sends a message body (JSON: type, content, title, buttons ...) on the conversation. */
    fun agentSends(sid: String, body: JSONObject) {
        val conversation = conversations.getValue(sid)
        addMessage(conversation, "agent_" + chats.values.first { it.channelSid == sid }.agentName, body.toString())
    }

    fun agentTyping(sid: String, typing: Boolean) {
        val conversation = conversations.getValue(sid)
        val agent = conversation.participants.first { it.startsWith("agent_") }
        if (typing) conversation.typing.add(agent) else conversation.typing.remove(agent)
    }

    /** The agent ends the chat with the given message: it is "finished". */
    fun endChat(chatId: Int, message: String) {
        chats.getValue(chatId).status = "finished"
        pushes.add(mapOf("noti_type" to "chat_ended", "chat_id" to "$chatId", "message" to message))
    }

    private fun addMessage(conversation: ConversationRecord, author: String, body: String): JSONObject {
        synchronized(conversation) {
            val index = conversation.messages.size.toLong()
            val message = JSONObject().put("index", index).put("sid", "IM${conversation.sid}$index")
                .put("author", author).put("body", body).put("date_created", System.currentTimeMillis())
            conversation.messages.add(message)
            return message
        }
    }

    private fun chatJson(chat: ChatRecord): JSONObject {
        val json = JSONObject().put("id", chat.id).put("status", chat.status).put("lang", chat.lang)
            .put("menus", JSONArray().put(JSONObject().put("id", chat.menuId).put("name", findMenu(chat.menuId)?.names?.get(chat.lang) ?: "")))
            .put("end_user", JSONObject().put("id", chat.endUserId))
            .put("device", JSONObject().put("id", chat.deviceId))
            .put("status_text", if (chat.status == "queued") "Waiting for an agent" else "")
        chat.agentName?.let { json.put(if (chat.virtualAgent) "virtual_agent" else "agent", JSONObject().put("id", 1).put("name", it)
            .put("avatar_url", "${url}media/agent_$it.png")) }
        return json
    }

    private fun bearerClaims(exchange: HttpExchange): JSONObject? {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: return null
        if (token !in validTokens) return null
        return JSONObject(String(Base64.getUrlDecoder().decode(token.split(".")[1])))
    }

    private fun chatRoute(exchange: HttpExchange): Boolean {
        val path = exchange.requestURI.path
        val method = exchange.requestHeaders.getFirst("X-HTTP-Method-Override") ?: exchange.requestMethod
        if (path.startsWith("/media/")) {
            mediaFile(exchange, path.removePrefix("/media/"))
            return true
        }
        if (path.startsWith("/twilio/")) {
            conversationRoute(exchange, method, path.removePrefix("/twilio/"))
            return true
        }
        if (!path.startsWith("/api/v2/chats") && !path.matches(Regex("/api/v2/menus/\\d+/virtual_agent_settings"))) return false
        val claims = bearerClaims(exchange)
        if (claims == null) {
            respond(exchange, 401, JSONObject().put("message", "invalid token"))
            return true
        }
        val parts = path.removePrefix("/api/v2/").split("/")
        val chat = parts.getOrNull(1)?.toIntOrNull()?.let { chats[it] }
        when {
            parts[0] == "menus" -> findMenu(parts[1].toInt()).let { menu ->
                if (menu == null) respond(exchange, 404, JSONObject().put("message", "no such menu: ${parts[1]}"))
                else respond(exchange, 200, menu.virtualAgent)
            }
            method == "POST" && parts.size == 1 -> {
                val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).getJSONObject("chat")
                val record = ChatRecord(nextChatId.incrementAndGet(), body.optInt("menu_id"), body.optString("lang"),
                    claims.optInt("end_user_id"), claims.optString("device_id").hashCode() and 0xffff)
                chats[record.id] = record
                respond(exchange, 201, chatJson(record))
            }
            method == "PUT" && parts.size == 3 && parts[2] == "rating" -> {
                ratings["chats/${parts[1]}"] = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                respond(exchange, 200, JSONObject())
            }
            // Other chats/{id}/... resources (uploads, custom data) are other blocks' routes.
            chat == null -> return false
            method == "GET" && parts.size == 2 -> respond(exchange, 200, chatJson(chat))
            method == "PATCH" && parts.size == 2 -> {
                val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                chat.status = body.getJSONObject("chat").getString("status")
                respond(exchange, 200, chatJson(chat))
            }
            method == "POST" && parts.size == 3 && parts[2] == "escalations" ->
                respond(exchange, 201, escalate(chat, nextEscalationId.getAndIncrement()))
            method == "PUT" && parts.size == 4 && parts[2] == "escalations" && parts[3].toIntOrNull() != null ->
                respond(exchange, 200, escalate(chat, parts[3].toInt()))
            method == "POST" && parts.size == 3 && parts[2] == "tokens" -> {
                if (chat.channelSid == null) {
                    respond(exchange, 409, JSONObject().put("message", "chat ${chat.id} has no conversation yet"))
                } else {
                    val identity = "end_user_${chat.endUserId}"
                    val token = "chat-token-${tokenCounter.incrementAndGet()}"
                    chatTokens[token] = identity
                    conversations.getValue(chat.channelSid!!).participants.add(identity)
                    respond(exchange, 200, JSONObject().put("token", token).put("identity", identity))
                }
            }
            else -> return false
        }
        return true
    }

    /** Media the chat shows (avatars, photos): GET media/{name}.png is a small PNG drawn for that name. */
    private fun mediaFile(exchange: HttpExchange, name: String) {
        if (exchange.requestMethod != "GET" || !name.endsWith(".png")) {
            respond(exchange, 404, JSONObject().put("message", "no such media: $name"))
            return
        }
        val image = java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = java.awt.Color(name.hashCode() and 0xffffff)
        graphics.fillRect(0, 0, 32, 32)
        graphics.dispose()
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Conversation service: the chat token names the identity; only a conversation's members see it. */
    private fun conversationRoute(exchange: HttpExchange, method: String, path: String) {
        val identity = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { chatTokens[it] }
        if (identity == null) {
            respond(exchange, 401, JSONObject().put("message", "invalid chat token"))
            return
        }
        val parts = path.split("/")
        if (method == "GET" && path == "conversations") {
            val list = JSONArray()
            conversations.values.filter { identity in it.participants }.forEach {
                list.put(JSONObject().put("sid", it.sid).put("friendly_name", it.friendlyName).put("joined", true)
                    .put("last_index", it.messages.size - 1))
            }
            respond(exchange, 200, JSONObject().put("conversations", list))
            return
        }
        val conversation = parts.getOrNull(1)?.let { conversations[it] }
        if (parts[0] != "conversations" || conversation == null || identity !in conversation.participants && parts.getOrNull(2) != "participants") {
            respond(exchange, 404, JSONObject().put("message", "no such conversation: $path"))
            return
        }
        when (method to parts.getOrNull(2)) {
            "POST" to "participants" -> { conversation.participants.add(identity); respond(exchange, 200, JSONObject()) }
            "POST" to "leave" -> { conversation.participants.remove(identity); respond(exchange, 200, JSONObject()) }
            "POST" to "typing" -> { conversation.typingSignals.add(identity); respond(exchange, 200, JSONObject()) }
            "POST" to "messages" -> {
                val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                respond(exchange, 200, addMessage(conversation, identity, body.optString("body")))
            }
            "GET" to "messages" -> {
                val after = (exchange.requestURI.rawQuery ?: "").removePrefix("after=").toLongOrNull() ?: -1
                val messages = JSONArray()
                conversation.messages.filter { it.getLong("index") > after }.forEach { messages.put(it) }
                respond(exchange, 200, JSONObject().put("messages", messages)
                    .put("participants", JSONArray(conversation.participants.toList()))
                    .put("typing", JSONArray(conversation.typing.toList())))
            }
            else -> respond(exchange, 404, JSONObject().put("message", "no such resource: $path"))
        }
    }
}

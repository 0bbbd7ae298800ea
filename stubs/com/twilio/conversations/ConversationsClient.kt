// Stand-in for Twilio Conversations' ConversationsClient (the library is not served), written from
// the SDK's callers (TwilioChatClient and its helpers). It talks JSON over HTTP to a conversation
// service: the URL is the application meta-data com.twilio.conversations.url (the SDK tests point it
// at the support-server stand-in), the chat token is sent as "Bearer" authorization.
//   GET  conversations                      the user's conversations {sid, friendly_name, joined}
//   POST conversations/{sid}/participants   join;  POST conversations/{sid}/leave   leave
//   GET  conversations/{sid}/messages?after=i  messages past index i, participants and who types
//   POST conversations/{sid}/messages       send {body};  POST conversations/{sid}/typing
// Joined conversations with listeners are polled once a second; answers reach the listeners on the
// main thread.
package com.twilio.conversations

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ConversationsClient internal constructor(
    private val serviceUrl: String,
    @Volatile private var token: String,
) {
    enum class LogLevel(val value: Int) {
        VERBOSE(2), DEBUG(3), INFO(4), WARNING(5), ERROR(6), SILENT(7);

        companion object {
            @JvmStatic
            fun fromInt(value: Int): LogLevel = values().firstOrNull { it.value == value } ?: SILENT
        }
    }

    enum class ConnectionState { CONNECTING, CONNECTED, DISCONNECTED, DENIED, ERROR, FATAL_ERROR }

    enum class SynchronizationStatus { STARTED, CONVERSATIONS_COMPLETED, COMPLETED, FAILED }

    /** Settings of a client; built by c_2. */
    class Properties internal constructor()

    internal val executor: ExecutorService = Executors.newSingleThreadExecutor()
    internal val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<ConversationsClientListener>()
    private val conversations = LinkedHashMap<String, Conversation>()

    @Volatile
    var connectionState: ConnectionState = ConnectionState.CONNECTING
        private set

    val myConversations: List<Conversation>
        get() = synchronized(conversations) { conversations.values.toList() }

    fun addListener(listener: ConversationsClientListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ConversationsClientListener) {
        listeners.remove(listener)
    }

    fun getConversation(sid: String, callback: CallbackListener<Conversation>) {
        val conversation = synchronized(conversations) { conversations[sid] }
        mainHandler.post {
            if (conversation != null) callback.onSuccess(conversation)
            else callback.onError(ErrorInfo(50350, "Conversation not found: $sid"))
        }
    }

    fun updateToken(token: String, listener: StatusListener) {
        this.token = token
        mainHandler.post { listener.onSuccess() }
    }

    fun shutdown() {
        connectionState = ConnectionState.DISCONNECTED
        listeners.clear()
        synchronized(conversations) { conversations.values.forEach { it.removeAllListeners() } }
        executor.shutdown()
    }

    internal fun forEachListener(action: (ConversationsClientListener) -> Unit) {
        if (connectionState == ConnectionState.CONNECTED) listeners.forEach(action)
    }

    /** Reads the user's conversations; on success the client is connected and synchronized. */
    internal fun connect(): ErrorInfo? {
        val (code, body) = request("GET", "conversations", null)
        if (code != 200) return ErrorInfo(code, body.optString("message", "connection refused"))
        val list = body.getJSONArray("conversations")
        synchronized(conversations) {
            for (i in 0 until list.length()) {
                val item = list.getJSONObject(i)
                val sid = item.getString("sid")
                val conversation = conversations.getOrPut(sid) { Conversation(this, sid) }
                conversation.friendlyName = item.optString("friendly_name")
                conversation.lastIndex = item.optLong("last_index", -1)
                conversation.status = if (item.optBoolean("joined")) Conversation.ConversationStatus.JOINED
                else Conversation.ConversationStatus.NOT_PARTICIPATING
            }
        }
        connectionState = ConnectionState.CONNECTED
        return null
    }

    internal fun announceConnected() {
        forEachListener { it.onConnectionStateChange(ConnectionState.CONNECTED) }
        forEachListener { it.onClientSynchronization(SynchronizationStatus.COMPLETED) }
    }

    /** Runs one HTTP call to the conversation service: the status code and the JSON answer. */
    internal fun request(method: String, path: String, body: JSONObject?): Pair<Int, JSONObject> {
        val connection = URL(serviceUrl.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.setRequestProperty("Authorization", "Bearer $token")
            connection.setRequestProperty("Content-Type", "application/json")
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = connection.responseCode
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            return code to if (text.isBlank()) JSONObject() else JSONObject(text)
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        @Volatile
        internal var logLevel: LogLevel = LogLevel.INFO

        internal fun serviceUrl(context: Context): String? {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            return info.metaData?.getString("com.twilio.conversations.url")
        }
    }
}

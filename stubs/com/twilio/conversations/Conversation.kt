// Stand-in for Twilio Conversations' Conversation (the library is not served), written from the
// SDK's callers: joining and leaving, sending, typing, the last messages, and listeners that hear
// the messages, participants and typing that the conversation service reports (polled through the
// owning ConversationsClient once a second while joined and listened to).
package com.twilio.conversations

import org.json.JSONObject
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.RejectedExecutionException

class Conversation internal constructor(private val client: ConversationsClient, val sid: String) {

    enum class ConversationStatus { JOINED, NOT_PARTICIPATING }

    enum class SynchronizationStatus { NONE, IDENTIFIER, METADATA, ALL, FAILED }

    enum class UpdateReason { STATUS, LAST_MESSAGE, FRIENDLY_NAME, ATTRIBUTES }

    var friendlyName: String? = null
        internal set

    @Volatile
    var status: ConversationStatus = ConversationStatus.NOT_PARTICIPATING
        internal set

    /** The client hands out conversations it has read in full. */
    val synchronizationStatus: SynchronizationStatus
        get() = if (client.connectionState == ConversationsClient.ConnectionState.CONNECTED) SynchronizationStatus.ALL
        else SynchronizationStatus.NONE

    /** Index of the newest message already known; later ones are reported as added. */
    @Volatile
    internal var lastIndex: Long = -1
    private val listeners = CopyOnWriteArrayList<ConversationListener>()
    private var participants = setOf<String>()
    private var typists = setOf<String>()
    private var polling = false

    fun addListener(listener: ConversationListener) {
        listeners.addIfAbsent(listener)
        schedulePoll()
    }

    fun removeListener(listener: ConversationListener) {
        listeners.remove(listener)
    }

    fun removeAllListeners() {
        listeners.clear()
    }

    fun join(listener: StatusListener) = call("POST", "conversations/$sid/participants", null, listener) {
        status = ConversationStatus.JOINED
        schedulePoll()
        client.forEachListener { it.onConversationSynchronizationChange(this) }
    }

    fun leave(listener: StatusListener) = call("POST", "conversations/$sid/leave", null, listener) {
        status = ConversationStatus.NOT_PARTICIPATING
    }

    fun typing() {
        call("POST", "conversations/$sid/typing", null, null) {}
    }

    fun sendMessage(options: d_2, listener: CallbackListener<Message>) {
        run("POST", "conversations/$sid/messages", JSONObject().put("body", options.body),
            { listener.onError(it) }) { listener.onSuccess(message(it)) }
    }

    fun getLastMessages(count: Int, listener: CallbackListener<List<Message>>) {
        run("GET", "conversations/$sid/messages?after=-1", null, { listener.onError(it) }) { answer ->
            val all = answer.getJSONArray("messages")
            val messages = (0 until all.length()).map { message(all.getJSONObject(it)) }
            listener.onSuccess(messages.takeLast(count))
        }
    }

    private fun call(method: String, path: String, body: JSONObject?, listener: StatusListener?, done: () -> Unit) {
        run(method, path, body, { listener?.onError(it) }) {
            done()
            listener?.onSuccess()
        }
    }

    /** Sends one request on the client's thread and answers on the main thread. */
    private fun run(
        method: String, path: String, body: JSONObject?,
        failed: (ErrorInfo) -> Unit, succeeded: (JSONObject) -> Unit
    ) {
        try {
            client.executor.execute {
                val result = try {
                    client.request(method, path, body)
                } catch (e: Exception) {
                    0 to JSONObject().put("message", e.toString())
                }
                client.mainHandler.post {
                    val (code, answer) = result
                    if (code in 200..299) succeeded(answer)
                    else failed(ErrorInfo(code, answer.optString("message", "request failed")))
                }
            }
        } catch (e: RejectedExecutionException) {
            client.mainHandler.post { failed(ErrorInfo(0, "Client was shut down")) }
        }
    }

    private fun schedulePoll() {
        if (polling || listeners.isEmpty() || status != ConversationStatus.JOINED) return
        polling = true
        client.mainHandler.postDelayed({
            polling = false
            if (listeners.isEmpty() || client.connectionState != ConversationsClient.ConnectionState.CONNECTED) {
                return@postDelayed
            }
            run("GET", "conversations/$sid/messages?after=$lastIndex", null, { schedulePoll() }) { answer ->
                report(answer)
                schedulePoll()
            }
        }, 1000)
    }

    /**
     * Only participants joining and leaving, typing starting and ending, and new messages reach
     * listeners here. This stub never calls onMessageUpdated, onMessageDeleted,
     * onParticipantUpdated or onSynchronizationChanged, whereas the Twilio SDK reports those
     * events too.
     */
    private fun report(answer: JSONObject) {
        val now = answer.optJSONArray("participants")
        val identities = if (now == null) participants else (0 until now.length()).map { now.getString(it) }.toSet()
        (identities - participants).forEach { id -> listeners.forEach { it.onParticipantAdded(Participant(id)) } }
        (participants - identities).forEach { id -> listeners.forEach { it.onParticipantDeleted(Participant(id)) } }
        participants = identities
        val typing = answer.optJSONArray("typing")
        val typingNow = if (typing == null) emptySet() else (0 until typing.length()).map { typing.getString(it) }.toSet()
        (typingNow - typists).forEach { id -> listeners.forEach { it.onTypingStarted(this, Participant(id)) } }
        (typists - typingNow).forEach { id -> listeners.forEach { it.onTypingEnded(this, Participant(id)) } }
        typists = typingNow
        val messages = answer.getJSONArray("messages")
        for (i in 0 until messages.length()) {
            val message = message(messages.getJSONObject(i))
            if (message.messageIndex > lastIndex) {
                lastIndex = message.messageIndex
                listeners.forEach { it.onMessageAdded(message) }
            }
        }
    }

    private fun message(json: JSONObject) = Message(
        json.getString("sid"), json.getLong("index"), json.optString("author", null),
        json.optString("body", null), if (json.has("date_created")) Date(json.getLong("date_created")) else null
    )
}

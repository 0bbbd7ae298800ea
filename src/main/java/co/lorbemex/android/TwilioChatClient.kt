/*
 * Runs one chat over Twilio Conversations. refreshAccessToken fetches credentials, and
 * createAccount either updates the existing client's token or builds a new client. The client and
 * conversation callbacks then find the conversation whose sid is channelSid and join it. Outbound
 * messages go through bindState, which sends only while the client is connected and the
 * conversation is fully synchronized; otherwise they wait in pendingMessages until
 * onConversationSynchronizationChange drains the queue. Incoming messages, participant, typing and
 * connection events are forwarded to listener, and once show clears active, most callbacks return
 * without effect.
 */
package co.lorbemex.android

import android.content.Context
import com.twilio.conversations.CallbackListener
import com.twilio.conversations.Conversation
import com.twilio.conversations.ConversationListener
import com.twilio.conversations.ConversationsClient
import com.twilio.conversations.ConversationsClientListener
import com.twilio.conversations.ErrorInfo
import com.twilio.conversations.Message
import com.twilio.conversations.Participant
import com.twilio.conversations.User
import com.twilio.conversations.b_2
import com.twilio.conversations.c_2
import com.twilio.conversations.d_2
import java.util.Date
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Chat client backed by a Twilio Conversations channel.
 */
internal class TwilioChatClient(
    val context: Context,
    val apiManager: UjetApi,
    val chatId: Int,
    val userId: Int,
    val channelSid: String
) : ViewCallbacks, ConversationsClientListener, ConversationListener {

    /**
     * Receives all UI-facing events and is set through bindView. While it is null, events are
     * dropped by the safe calls.
     */
    @JvmField var listener: ChatScreen3? = null

    /**
     * Apart from being reset to null in show, this class never assigns it. createAccount uses its
     * presence to choose between updating the token and building a new client.
     */
    @JvmField var conversationsClient: ConversationsClient? = null
    /**
     * The conversation currently listened to, replaced in joinConversation and cleared in show.
     * While it is null, bindState drops messages with a warning instead of queuing them.
     */
    var conversation: Conversation? = null
    /**
     * Starts true and is set false only by show, never back to true, so a finished instance cannot
     * be restarted.
     */
    var active = true

    // Store unready messages when the conversation is about to in an initialized state.
    val pendingMessages =
        ConcurrentLinkedQueue<BaseMessage>()

    /**
     * Sets the SDK log level through b_2 once, when each instance is constructed.
     */
    init {
        b_2.c(ConversationsClient.LogLevel.fromInt(6))
    }

    /**
     * Sends a message now or defers it. It returns silently once finished, and drops the message
     * with a warning if no conversation is set. If the client is not CONNECTED or the conversation
     * is not at ALL synchronization, the message is queued and retried from
     * onConversationSynchronizationChange.
     */
    override fun bindState(chatMessage: BaseMessage) {
        if (!active) {
            return
        }

        if (conversation == null) {
            Logger.warning("Conversation is not initialized yet")
            return
        }

        if (isEnabled() && conversation?.synchronizationStatus == Conversation.SynchronizationStatus.ALL) {
            conversation?.sendMessage(
                d_2
                    .a()
                    .withBody(chatMessage.body),
                object : CallbackListener<Message> {
                    override fun onSuccess(message: Message) {
                        Logger.verbose(
                            "Success to send a message with sid: %s, timestamp: %s",
                            message.sid,
                            message.dateCreated
                        )
                        // The server sid is attached to the local message only if show has not run
                        // while the send was in flight.
                        if (active) {
                            listener?.updateMessage(chatMessage, message.sid)
                        }
                    }

                    override fun onError(errorInfo: ErrorInfo) {
                        Logger.warning(
                            "Failed to send a message with error %d %s",
                            errorInfo.code,
                            errorInfo.message
                        )
                        // On failure the message goes to addMessage and the error code and text go
                        // to onSendFailed; this branch runs regardless of active.
                        listener?.addMessage(chatMessage)
                        listener?.onSendFailed(errorInfo.code, errorInfo.message)
                    }
                })
            Logger.debug("Started to send a message: %s", chatMessage)
        } else {
            // The queue keeps FIFO order, so deferred messages are later sent in the order
            // bindState received them.
            pendingMessages.offer(chatMessage)
            Logger.debug(
                "Queued outbound message: %s as the Conversation is not synchronized yet",
                chatMessage
            )
        }
    }

    /**
     * Reconnecting only fetches a fresh token. createAccount applies it to an existing client, or
     * builds a new one if there is none.
     */
    override fun reconnect() {
        refreshAccessToken()
    }

    /**
     * Tears everything down and marks the instance finished; a second call only logs. Pending
     * messages are discarded first so nothing queued is sent afterwards.
     */
    override fun show() {
        if (!active) {
            Logger.debug("Twilio Conversations Client was already finished")
            return
        }

        Logger.debug("Finish Twilio Conversations Client")

        pendingMessages.clear()

        conversation?.leave(
            ConversationCallback(
                "Succeeded in leaving conversation",
                "Failed to leave conversation because "
            )
        )
        // Listeners are removed after leave is requested, so later conversation events stop
        // reaching this instance.
        conversation?.removeAllListeners()
        conversation = null
        Logger.debug("Cleaned the conversation")

        // Unregistering before shutdown keeps client callbacks from reaching this instance during
        // teardown.
        conversationsClient?.removeListener(this)
        conversationsClient?.shutdown()
        conversationsClient = null
        Logger.debug("Cleaned the Conversations client")

        // Responses to requests made earlier can still arrive after this, which is why the
        // callbacks check the flag.
        active = false
    }

    override fun refresh() {
        if (active) {
            conversation?.typing()
        }
    }

    /**
     * POSTs chats/{chatId}/tokens with a DeviceIdPayload built from userId and expects Credentials
     * back. It is called from reconnect and from both token-expiry callbacks, so it can run
     * several times per chat.
     */
    fun refreshAccessToken() {
        val ujetApi = apiManager
        val request =
            HttpRequest.HttpRequestBuilder(ujetApi.endpointUrl, "chats/{chatId}/tokens", HttpMethod.Post)
                .addPathParam("chatId", chatId)
                .setBody(ujetApi.serializer.toJson(DeviceIdPayload(userId)))
                .build()

        ujetApi.apiRunner.enqueue(
            request,
            Credentials::class.java,
            object : HttpCallback<Credentials> {
                override fun onResponse(
                    httpRequest: HttpRequest,
                    response: ApiResponse<Credentials>
                ) {
                    // A response that arrives after show is logged and discarded, so no client is
                    // created or updated for a finished chat.
                    if (!active) {
                        Logger.error(
                            "Ignore created chat token because already finished" +
                                ", response [%d] %s",
                            response.code,
                            response.errorMessage
                        )
                        return
                    }
                    val credentials = response.body

                    // Only code 200 with a parsed body is used; any other code, including other
                    // 2xx codes, is just logged.
                    if (response.code == 200 && credentials != null) {
                        createAccount(credentials)
                        listener?.showAttachment(credentials)
                    } else {
                        Logger.warning(
                            "Failed to refresh the access token with [%d] %s",
                            response.code,
                            response.errorMessage
                        )
                    }
                }

                // Transport failures are only logged; nothing here retries.
                override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                    Logger.debug(throwable, "Failed to refresh the access token")
                }
            })
    }

    /**
     * Does nothing when the credentials carry no token. With an existing client, the token is
     * updated in place (only while active) and the method returns. Otherwise b_2.a receives the
     * context, token, properties and a ConversationsClientCallback.
     */
    private fun createAccount(credentials: Credentials) {
        credentials.token?.let {
            val ipMessagingClient = conversationsClient
            if (ipMessagingClient != null) {
                if (active) {
                    ipMessagingClient.updateToken(
                        it,
                        ConversationCallback(
                            "Updated the token of ipMessagingClient",
                            "Failed to update the token of ipMessagingClient because "
                        )
                    )
                }
                // Returning even when inactive keeps a second client from being built while one
                // exists.
                return
            }

            b_2.a(
                context,
                it,
                c_2.a()
                    .createProperties(),
                ConversationsClientCallback<Any>(this, it)
            )

            Logger.info("Created Twilio Conversations client")
        }
    }

    /**
     * Waits for COMPLETED client synchronization. Only if channelSid is among myConversations is
     * the conversation fetched, with ConversationCallback2 receiving the result; otherwise only a
     * warning is logged.
     */
    override fun onClientSynchronization(synchronizationStatus: ConversationsClient.SynchronizationStatus) {
        if (!active) {
            return
        }

        Logger.debug("Received onClientSynchronization callback with status $synchronizationStatus")
        if (synchronizationStatus != ConversationsClient.SynchronizationStatus.COMPLETED) {
            return
        }

        val myConversations = conversationsClient?.myConversations

        if (myConversations != null && myConversations.any { it.sid == channelSid }) {
            Logger.debug("Found the conversation with sid: %s", channelSid)
            conversationsClient?.getConversation(
                channelSid,
                ConversationCallback2(this)
            )
        } else {
            Logger.warning("Not found conversation with sid: %s", channelSid)
        }
    }

    /**
     * Not guarded by active. DISCONNECTED clears the listener's messages, and setTyping gets true
     * only for CONNECTED, so CONNECTING also passes false.
     */
    override fun onConnectionStateChange(connectionState: ConversationsClient.ConnectionState) {
        Logger.debug("onConnectionStateChange %s", connectionState.name)

        if (connectionState == ConversationsClient.ConnectionState.DISCONNECTED) {
            listener?.clearMessages()
        }

        listener?.setTyping(connectionState == ConversationsClient.ConnectionState.CONNECTED)
    }

    /**
     * Each synchronization change of the matching conversation goes through joinConversation,
     * which registers listeners and either joins or loads recent messages.
     */
    override fun onConversationSynchronizationChange(conversation: Conversation) {
        if (!active) {
            return
        }

        Logger.debug(
            "Received onConversationSynchronizationChange callback " + conversation.friendlyName +
                " : " + conversation.sid + " : " + conversation.synchronizationStatus
        )

        if (channelSid == conversation.sid) {
            joinConversation(conversation)
        }

        if (conversation.synchronizationStatus != Conversation.SynchronizationStatus.ALL) {
            return
        }
        // The loop is bounded by the queue size read before it starts, because bindState re-queues
        // a message while the client is not CONNECTED. For example, with 3 queued messages and the
        // client disconnected, each is polled once and offered back, leaving 3 instead of looping
        // forever.
        for (i in 0 until pendingMessages.size) {
            // poll returns null if the queue was emptied meanwhile, for example by show, which
            // ends the loop.
            val chatMessage = pendingMessages.poll() ?: break
            Logger.debug(
                "Conversation is fully synchronized. Sending queued message: %s",
                chatMessage
            )
            bindState(chatMessage)
        }
    }

    /**
     * Each new message reaches the listener through notifyMessageReceived.
     */
    override fun onMessageAdded(message: Message) {
        if (active) {
            Logger.debug(
                "onMessageAdded with sid: %s, timestamp: %s",
                message.sid,
                message.dateCreated
            )
            notifyMessageReceived(message)
        }
    }

    override fun onMessageDeleted(message: Message) {
        if (active) {
            Logger.debug("onMessageDeleted %s", message.sid)
        }
    }

    override fun onMessageUpdated(message: Message, updateReason: Message.UpdateReason) {
        if (active) {
            Logger.debug("onMessageUpdated with sid: %s by %s", message.sid, updateReason)
        }
    }

    override fun onParticipantAdded(participant: Participant) {
        if (active) {
            Logger.debug("onParticipantAdded %s", participant.identity)
            // A new participant's identity goes to setStatus, and a removed one's to showBanner
            // below.
            listener?.setStatus(participant.identity)
        }
    }

    override fun onParticipantDeleted(participant: Participant) {
        if (active) {
            Logger.debug("onParticipantDeleted %s", participant.identity)
            listener?.showBanner(participant.identity)
        }
    }

    override fun onParticipantUpdated(participant: Participant, reason: Participant.UpdateReason) {
        if (active) {
            Logger.debug("onParticipantUpdated %s by %s", participant.identity, reason)
        }
    }

    /**
     * Neither expiry callback checks active; for a finished chat the token response is discarded
     * inside refreshAccessToken.
     */
    override fun onTokenAboutToExpire() {
        Logger.warning("Twilio chat access token is about to expire")
        refreshAccessToken()
    }

    override fun onTokenExpired() {
        Logger.warning("Twilio chat access token was expired")
        refreshAccessToken()
    }

    override fun onTypingEnded(conversation: Conversation, participant: Participant) {
        if (active) {
            // Typing end maps to showNotice and typing start to showAgentName, each only when the
            // participant has an identity.
            participant.identity?.let { listener?.showNotice(it) }
        }
    }

    override fun onTypingStarted(conversation: Conversation, participant: Participant) {
        if (active) {
            participant.identity?.let { listener?.showAgentName(it) }
        }
    }

    /**
     * True only while an existing client is CONNECTING; false when there is no client.
     */
    override fun isVisible(): Boolean {
        return conversationsClient?.let {
            return it.connectionState == ConversationsClient.ConnectionState.CONNECTING
        }
            ?: false
    }

    override fun bindView(listener: ChatScreen3?) {
        this.listener = listener
    }

    /**
     * Ignores conversations with another sid and calls made after show. It registers this as
     * listener, then either loads recent messages (already JOINED) or joins.
     */
    fun joinConversation(conversation: Conversation) {
        if (conversation.sid != channelSid || !active) {
            return
        }

        // If addListener or the status read throws IllegalStateException, the catch falls back to
        // join.
        try {
            conversation.addListener(this)
            if (conversation.status == Conversation.ConversationStatus.JOINED) {
                // already a participant, but need to expose the current list of messages
                val futureMessageList = DelayedCallbackRunner(this)
                // Requests up to 100 latest messages, only once the conversation is fully
                // synchronized. LastMessagesListener gets this and a DelayedCallbackRunner.
                if (active && conversation.synchronizationStatus == Conversation.SynchronizationStatus.ALL) {
                    conversation.getLastMessages(
                        100,
                        LastMessagesListener(this, futureMessageList)
                    )
                }
            } else {
                // join the user to this conversation
                conversation.join(
                    ConversationSyncListener(
                        this,
                        conversation,
                        "Succeeded to join the conversation",
                        "Failed to join the conversation because "
                    )
                )
            }
        } catch (e: IllegalStateException) {
            conversation.join(
                ConversationSyncListener(
                    this,
                    conversation,
                    "Succeeded to join the conversation",
                    "Failed to join the conversation because "
                )
            )
        }

        // now we are listening to the correct conversation
        if (this.conversation != null && this.conversation !== conversation) {
            // Compared by identity: only a different previous object is detached, so passing the
            // same object again leaves its registration in place.
            this.conversation!!.removeListener(this)
        }
        // Assigned even while join is in flight, so bindState can use the conversation at once; it
        // queues until synchronization reaches ALL.
        this.conversation = conversation
    }

    fun notifyMessageReceived(message: Message) {
        if (active) {
            // Passes sid, body, author, creation date and message index to addSystemMessage, using
            // the current time when the date is missing.
            listener?.addSystemMessage(
                message.sid,
                message.messageBody,
                message.author,
                message.dateCreatedAsDate ?: Date(),
                message.messageIndex
            )
        }
    }

    /**
     * bindState sends only when this is true, that is, when a client exists and is CONNECTED.
     */
    override fun isEnabled(): Boolean {
        return conversationsClient?.let {
            return it.connectionState == ConversationsClient.ConnectionState.CONNECTED
        }
            ?: false
    }

    override fun onAddedToConversationNotification(conversationSid: String) {
        // This and the remaining client callbacks only log and change no state.
        Logger.debug("onAddedToConversationNotification channelSid: [%s]", conversationSid)
    }

    override fun onConversationAdded(conversation: Conversation) {
        Logger.verbose("onConversationAdded %s", conversation.sid)
    }

    override fun onConversationDeleted(conversation: Conversation) {
        Logger.verbose("onConversationDeleted %s", conversation.sid)
    }

    override fun onConversationUpdated(
        conversation: Conversation,
        reason: Conversation.UpdateReason
    ) {
        Logger.verbose("onConversationUpdated %s by %s", conversation.sid, reason)
    }

    override fun onError(errorInfo: ErrorInfo) {
        Logger.debug("onError [%d] %s", errorInfo.code, errorInfo.message)
    }

    override fun onNewMessageNotification(channelSid: String, messageSid: String, l: Long) {
        Logger.debug(
            "onNewMessageNotification channelSid: [%s] messageSid: [%s]",
            channelSid,
            messageSid
        )
    }

    override fun onNotificationFailed(errorInfo: ErrorInfo) {
        Logger.debug("onNotificationFailed [%d] %s", errorInfo.code, errorInfo.message)
    }

    override fun onNotificationSubscribed() {
        Logger.debug("onNotificationSubscribed")
    }

    override fun onRemovedFromConversationNotification(conversationSid: String) {
        Logger.debug("onRemovedFromConversationNotification channelSid: [%s]", conversationSid)
    }

    override fun onSynchronizationChanged(conversation: Conversation) {
        Logger.verbose("onSynchronizationChanged")
    }

    override fun onUserSubscribed(user: User) {
        Logger.debug("onUserSubscribed %s", user.identity)
    }

    override fun onUserUnsubscribed(user: User) {
        Logger.debug("onUserUnsubscribed %s", user.identity)
    }

    override fun onUserUpdated(user: User, updateReason: User.UpdateReason) {
        Logger.debug("onUserUpdated %s by %s", user.identity, updateReason)
    }
}

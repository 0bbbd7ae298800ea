// Stand-in for Twilio Conversations' value and listener types (the library is not served), written
// from the SDK's callers: ErrorInfo, StatusListener, Message, Participant, User and the two
// listener interfaces. The values come from the conversation service the client talks to.
package com.twilio.conversations

import java.util.Date

class ErrorInfo(val code: Int, val message: String) {
    override fun toString(): String = "ErrorInfo($code, $message)"
}

/** Result of a call that carries no value. */
interface StatusListener {
    fun onSuccess()

    fun onError(errorInfo: ErrorInfo) {
        a_2.a(object : CallbackListener<Any?> {
            override fun onSuccess(result: Any?) {}
        }, errorInfo)
    }
}

class Message internal constructor(
    val sid: String,
    val messageIndex: Long,
    val author: String?,
    val messageBody: String?,
    val dateCreatedAsDate: Date?,
) {
    /**
     * This stub gives the creation time as epoch milliseconds written in decimal, not as the
     * formatted date text that the Twilio SDK returns. It is null when the service sent no
     * date_created.
     */
    val dateCreated: String? get() = dateCreatedAsDate?.time?.toString()

    enum class UpdateReason { BODY, ATTRIBUTES }
}

class Participant internal constructor(val identity: String?) {
    enum class UpdateReason { LAST_READ_MESSAGE_INDEX, ATTRIBUTES }
}

class User internal constructor(val identity: String?) {
    enum class UpdateReason { FRIENDLY_NAME, ATTRIBUTES }
}

interface ConversationListener {
    fun onMessageAdded(message: Message)
    fun onMessageUpdated(message: Message, updateReason: Message.UpdateReason)
    fun onMessageDeleted(message: Message)
    fun onParticipantAdded(participant: Participant)
    fun onParticipantUpdated(participant: Participant, reason: Participant.UpdateReason)
    fun onParticipantDeleted(participant: Participant)
    fun onTypingStarted(conversation: Conversation, participant: Participant)
    fun onTypingEnded(conversation: Conversation, participant: Participant)
    fun onSynchronizationChanged(conversation: Conversation)
}

interface ConversationsClientListener {
    fun onConversationAdded(conversation: Conversation)
    fun onConversationUpdated(conversation: Conversation, reason: Conversation.UpdateReason)
    fun onConversationDeleted(conversation: Conversation)
    fun onConversationSynchronizationChange(conversation: Conversation)
    fun onError(errorInfo: ErrorInfo)
    fun onUserUpdated(user: User, updateReason: User.UpdateReason)
    fun onUserSubscribed(user: User)
    fun onUserUnsubscribed(user: User)
    fun onClientSynchronization(synchronizationStatus: ConversationsClient.SynchronizationStatus)
    fun onNewMessageNotification(channelSid: String, messageSid: String, l: Long)
    fun onAddedToConversationNotification(conversationSid: String)
    fun onRemovedFromConversationNotification(conversationSid: String)
    fun onNotificationSubscribed()
    fun onNotificationFailed(errorInfo: ErrorInfo)
    fun onConnectionStateChange(connectionState: ConversationsClient.ConnectionState)
    fun onTokenExpired()
    fun onTokenAboutToExpire()
}

/*
 * Reacts to the result of a conversation sync. An error shows its message as the title on the
 * client's listener. A success fetches the last 100 messages, but only while the client is active
 * and the conversation is fully synchronized, and hands LastMessagesListener a callback that hides
 * the keyboard and scrolls to the bottom.
 */
package co.lorbemex.android

import com.twilio.conversations.Conversation
import com.twilio.conversations.ErrorInfo

internal class ConversationSyncListener(
    val listenerHolder: TwilioChatClient,
    val conversation: Conversation,
    chatId: String,
    userId: String
) : ConversationCallback(chatId, userId) {
    override fun onError(errorInfo: ErrorInfo) {
        super.onError(errorInfo)
        listenerHolder.listener?.showTitle(errorInfo.message)
    }

    override fun onSuccess() {
        super.onSuccess()
        val chatClient = listenerHolder
        val conversation = conversation
        if (chatClient.active && conversation.synchronizationStatus == Conversation.SynchronizationStatus.ALL) {
            conversation.getLastMessages(100, LastMessagesListener(chatClient, Runnable {
                listenerHolder.listener?.hideKeyboard()
                listenerHolder.listener?.scrollToBottom()
            }))
        }
    }
}

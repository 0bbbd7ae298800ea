/*
 * Callbacks a chat screen implements so a presenter can drive it: connection, waiting, queue,
 * reconnecting and loading states, incoming messages, smart actions and call notices, agent name
 * and status, unread count, typing text, and call states from in-progress through summary. It
 * extends Startable and adds stop.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

public interface ChatView extends Startable {
    void showConnected();
    void showWaiting();
    void showQueueWaiting();
    void showChatMessage(ChatMessage item);
    void showSmartAction(BaseMessage message);
    void showCallNotice(ConversationItem item, QuickReplyButton button);
    void showAgentLeft();
    void showChatEnded();
    void setUnreadCount(int unreadCount);
    void setAgentName(String agentName);
    void setAgentStatus(String status);
    void showLoading();
    void showCallSummary();
    void showCallDisconnected();
    void showCallEnded();
    boolean isInForeground();
    void stop();
    void hideCallUi();
    void showTypingStatus(String message);
    void showReconnecting();
    void onTextEntered();
    void showCallInProgress();
}

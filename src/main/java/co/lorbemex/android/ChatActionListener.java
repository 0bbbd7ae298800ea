/*
 * Declares the callbacks through which chat events, messages, agent changes and loading state
 * reach the bound screen's presenter; the interface itself keeps no state and sets no order in
 * which the calls must come.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;
import co.lorbemex.android.data.model.Chat;

/**
 * What the chat service reports to the screen's presenter while the screen is bound to it.
 */
public interface ChatActionListener {

    void onDataSourceChanged(MessageList dataSource);

    void refreshMessages();

    /**
     * Varargs, so one call can carry a batch of messages, a single one, or none at all.
     */
    void onMessagesReceived(ChatMessage... chatMessages);

    void onMessageSent(String message);

    void onSendFailed(int code, String message);

    void onChatLoaded(Chat chat);

    void onChatUpdated(Chat chat);

    void onChatStatusChanged(Chat chat);

    void onChatAgentAssigned(Chat chat, Agent agent);

    void onChatAgentUpdated(Chat chat, Agent agent);

    void onAgentJoined(Chat chat, Agent agent);

    void applyChatState(Chat chat, Agent agent);

    void onChatConfigured(ChatConfig config, Chat chat);

    /**
     * Unlike the other callbacks, this one returns an answer to its caller.
     */
    boolean onSmartActionRequested(MediaRequestType requestType);

    void sendMessageText(String message);

    void setInputEnabled(boolean enabled);

    void sendPendingMessage();

    void showMessage(String message);

    void enableTextInput();

    void showLoading2();

    void hideLoading();
}

/*
 * Receives the outcome of opening a chat and writes it back into the owning ChatSession. Every
 * outcome resets retryCount to zero. On success the chat is stored, the listener is told, polling
 * starts and virtual agent settings are fetched for the chat's language. Listener calls are
 * skipped when the session has no listener.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.model.Chat;

public final class ChatCreateCallback implements ChatController.ChatListener {
    public final ChatSession owner;
    public final int requestId;

    public ChatCreateCallback(ChatSession owner, int requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void onChatOpened(Chat chat) {
        owner.retryCount = 0;
        owner.chat = chat;

        if (owner.listener != null) {
            owner.listener.onChatLoaded(chat);
        }

        owner.schedulePoll();
        owner.fetchVirtualAgentSettings(requestId, chat.language);
    }

    @Override
    public void onError(int requestId, String responseMessage) {
        owner.retryCount = 0;
        if (owner.listener != null) {
            owner.listener.onVirtualAgentError("Failed to create a chat", requestId, responseMessage);
        }
    }

    @Override
    public void onDismissed() {
        owner.retryCount = 0;
        if (owner.listener != null) {
            owner.listener.onChatCleared();
        }
    }
}

package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.data.model.Chat;

/**
 * The answer to a chat status change (the chat queued again): the session takes the chat the
 * server returns.
 */
public final class ChatStatusCallback implements TaskCallback<Chat> {
    public final ChatSession chatSession;
    public final int chatId;

    public ChatStatusCallback(ChatSession chatSession, int chatId) {
        this.chatSession = chatSession;
        this.chatId = chatId;
    }

    @Override
    public void onTaskSuccess(Chat chat) {
        if (chat != null) {
            chatSession.chat = chat;
        }
    }

    @Override
    public void onTaskFailure() {
        Logger.warning("Failed to update the status of chat %d", chatId);
    }
}

package co.lorbemex.android;

import co.lorbemex.android.data.model.Chat;

/**
 * Answer to CreateChatAction's POST chats: the created chat opens, any other answer is an error
 * with its HTTP code (0 when no answer came).
 */
public final class ChatCreateResponseCallback implements HttpCallback<Chat> {
    public final ChatController.ChatListener listener;

    public ChatCreateResponseCallback(ChatController.ChatListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(HttpRequest httpRequest, ApiResponse<Chat> response) {
        if (response.body != null) {
            listener.onChatOpened(response.body);
        } else {
            listener.onError(response.code, response.errorMessage);
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Throwable throwable) {
        listener.onError(0, String.valueOf(throwable.getMessage()));
    }
}

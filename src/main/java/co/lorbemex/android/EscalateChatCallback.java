/*
 * Logs the outcome of an escalate-chat request for the given chat. A response without a body is
 * logged as a warning, and a transport failure at debug level with its throwable; nothing is
 * retried or passed on.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;

import co.lorbemex.android.data.model.Chat;

/**
 * Callback for escalate chat request
 */
public final class EscalateChatCallback implements HttpCallback<Escalation> {

    public final Chat chat;

    public EscalateChatCallback(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onResponse(@NonNull HttpRequest httpRequest, @NonNull ApiResponse<Escalation> response) {
        if (response.body == null) {
            Logger.warning("Failed to escalate chat %d", chat.id);
        }
    }

    @Override
    public void onFailure(@NonNull HttpRequest httpRequest, @NonNull Throwable throwable) {
        Logger.debug(throwable, "Failed to escalate chat %d", chat.id);
    }
}

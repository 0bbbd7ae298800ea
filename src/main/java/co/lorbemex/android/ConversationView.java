package co.lorbemex.android;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Display operations of a conversation screen. A presenter drives the screen only through these
 * calls.
 */
public interface ConversationView extends ControllerState {
    void appendMessage(@NonNull final MediaRequestType message, final boolean updateList);

    void attachFiles(@NonNull ArrayList<Uri> uris, @Nullable String tempFile);

    void scrollToBottom();

    void showBanner(int icon, @NonNull String content);

    void showError(int icon, @NonNull String content);

    /**
     * The wildcard lets callers pass a list of any MediaRequestType subtype.
     */
    void showMessages(@NonNull List<? extends MediaRequestType> messages);

    void clearMessages();

    void showTitle(@NonNull String title);

    void showLink(@NonNull String url, @NonNull String title);

    void setLoading(boolean loading);

    void setTyping(boolean typing);
}

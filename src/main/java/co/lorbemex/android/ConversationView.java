/*
 * Declares what a conversation screen offers its controller: appending, listing and clearing
 * messages, attaching files, banners and errors, links, loading and typing indicators, recording
 * permission and starting calls.
 */
package co.lorbemex.android;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public interface ConversationView extends ControllerState {
    boolean isActive();

    void appendMessage(@NonNull final MediaRequestType message, final boolean updateList);

    void attachFiles(@NonNull ArrayList<Uri> uris, String tempFile);

    void scrollToBottom();

    void showBanner(int icon, String content);

    void showError(int icon, String content);

    void showMessages(@NonNull List<? extends MediaRequestType> messages);

    void clearMessages();

    void saveRecordingPermission(@NonNull String title);

    void startCall(int menuId, String voiceMailReason);

    void showLink(String url, String title);

    void setLoading(boolean loading);

    void setTyping(boolean typing);
}

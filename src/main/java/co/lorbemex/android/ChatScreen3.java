/*
 * View contract for a chat screen: callers use it to add, update or clear messages, show
 * attachments, titles, banners, notices and the agent name, set typing and status, scroll, and
 * hide the keyboard.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

public interface ChatScreen3 {
    void clearMessages();

    void addMessage(ChatMessage chatMessage);

    /** The conversation refused a send with this error. */
    void onSendFailed(int code, String message);

    void updateMessage(ChatMessage chatMessage, String text);

    void showAttachment(Credentials credentials);

    void showTitle(String title);

    void addSystemMessage(String sid, String name, String text, Date timestamp, long localId);

    void setTyping(boolean typing);

    void scrollToBottom();

    void showBanner(String text);

    void hideKeyboard();

    void showAgentName(String name);

    void setStatus(String status);

    void showNotice(String text);
}

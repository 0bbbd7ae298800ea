/*
 * Declares a read-only, indexed view of chat messages with a hook for registering a Dismissible
 * listener.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

public interface MessageList {
    int getCount();

    boolean isEmpty();

    ChatMessage getItem(int i);

    void addListener(Dismissible dismissible);
}

/*
 * Keeps a chat's messages in an ArrayList that is re-sorted after each insertion, and exposes it
 * through the MessageList methods for index-based reads. Two lookups scan the list: one checks for
 * any ChatEndedMessage, and the other walks backwards for a media message with a given local file
 * id.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class ChatMessageList implements MessageList {
    public final ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    public final Set<Integer> messageIds = new TreeSet<>();
    public boolean hasUnreadMessages;
    public int ignoredCount;
    public int unreadCount;
    public Dismissible listener;

    /**
     * Scans a copy of the list and reports whether any entry is a ChatEndedMessage; an empty list
     * gives false.
     */
    public final boolean hasVoiceMessage() {
        List<ChatMessage> messageList = kotlin.collections.CollectionsKt.toList(chatMessages);
        if (!(messageList instanceof Collection) || !messageList.isEmpty()) {
            for (ChatMessage m : messageList) {
                if (m instanceof ChatEndedMessage) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Keeps only the latest listener, so a second call replaces the first.
     */
    @Override
    public final void addListener(Dismissible listener) {
        this.listener = listener;
    }

    @Override
    public final ChatMessage getItem(int index) {
        Object item = this.chatMessages.get(index);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "chatMessages[index]");
        return (ChatMessage) item;
    }

    @Override
    public final int getCount() {
        return this.chatMessages.size();
    }

    @Override
    public final boolean isEmpty() {
        return chatMessages.isEmpty();
    }

    public final void addMessage(ChatMessage message) {
        this.chatMessages.add(message);
        // Sorting uses ChatMessage's natural order, so the list stays ordered whatever the arrival
        // order, at the cost of a full sort on every add.
        kotlin.collections.CollectionsKt.sort(this.chatMessages);
    }

    /**
     * Walks backward from the end of the list and returns the first MediaMessage2 whose file local
     * id equals id, or null if none does.
     */
    public final MediaMessage2 findByLocalId(int id) {
        for (int i = this.chatMessages.size() - 1; i >= 0; --i) {
            MediaMessage2 m = null;
            Object item = this.chatMessages.get(i);
            if (item instanceof MediaMessage2) {
                m = (MediaMessage2) item;
            }

            if (m != null) {
                Integer localId = m.mediaFile.localId;
                // localId is an Integer, so it is unboxed for the comparison only after the null
                // check; a message with a null localId never matches.
                if (localId != null && localId == id) {
                    return m;
                }
            }
        }

        return null;
    }
}

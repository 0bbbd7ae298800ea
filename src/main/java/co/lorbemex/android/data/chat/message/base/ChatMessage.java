package co.lorbemex.android.data.chat.message.base;

import java.util.Date;

/**
 * One row of a chat: its local id (from the chat's counter), the conversation's message sid and
 * index once the conversation has it, and when it was written.
 */
public abstract class ChatMessage implements Comparable<ChatMessage> {
    public final int localId;
    public String sid;
    public final Date timestamp;
    public long messageIndex;

    public ChatMessage(int localId, String sid, Date timestamp, long messageIndex) {
        this.localId = localId;
        this.sid = sid;
        this.timestamp = timestamp;
        this.messageIndex = messageIndex;
    }

    /** A message written here that the conversation does not carry yet. */
    public ChatMessage(int localId, Date timestamp) {
        this(localId, null, timestamp, -1);
    }

    /** Messages are listed in the order they were written. */
    @Override
    public int compareTo(ChatMessage other) {
        return timestamp.compareTo(other.timestamp);
    }

    /** The agent who wrote the message; null for the end user's and the system's messages. */
    public co.lorbemex.android.Agent getAgent() {
        return null;
    }
}

package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

/**
 * A message that travels on the chat's conversation as JSON (toJson is its body), with the state
 * of its delivery.
 */
public abstract class BaseMessage extends ChatMessage {
    public MessageStatus status;

    public BaseMessage(int localId, String sid, Date timestamp, long messageIndex) {
        super(localId, sid, timestamp, messageIndex);
    }

    public BaseMessage(int localId, Date timestamp) {
        super(localId, timestamp);
    }

    public abstract String toJson();

    /** The text sent on the conversation. */
    public String getBody() {
        return toJson();
    }

    public void updateStatus(MessageStatus status) {
        this.status = status;
    }
}

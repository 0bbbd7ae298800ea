package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

/** The conversation's note that the chat is being transferred, with the text to show. */
public final class AgentTransferStartedMessage extends ChatMessage {
    public final String message;

    public AgentTransferStartedMessage(int localId, String sid, Date timestamp, long messageIndex, String message) {
        super(localId, sid, timestamp, messageIndex);
        this.message = message;
    }
}

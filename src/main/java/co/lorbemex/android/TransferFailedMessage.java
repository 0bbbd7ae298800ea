package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

/** The conversation's note that a transfer to another agent failed. */
public final class TransferFailedMessage extends ChatMessage {
    public TransferFailedMessage(int localId, Date timestamp, String sid, long messageIndex) {
        super(localId, sid, timestamp, messageIndex);
    }
}

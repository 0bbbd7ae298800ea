/*
 * Chat message that carries a text body, while the id, timestamp and sequence go to ChatMessage.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

public final class TextChatMessage extends ChatMessage {

    public final String message;

    public TextChatMessage(int localId, String sid, Date timestamp, String message, long sequence) {
        super(localId, sid, timestamp, sequence);
        // These checks run after the super call, so a null sid or timestamp reaches ChatMessage's
        // constructor before it is rejected.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sid, "sid");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timestamp, "timestamp");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }
}

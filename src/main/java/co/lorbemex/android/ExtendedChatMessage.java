/*
 * A chat message that also carries a payload string. sid and timestamp are checked non-null after
 * the base constructor runs, while the payload may be null.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

public final class ExtendedChatMessage extends ChatMessage {
    public final String payload;

    public ExtendedChatMessage(int type, String sid, Date timestamp, long localId, String payload) {
        super(type, sid, timestamp, localId);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sid, "sid");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timestamp, "timestamp");
        this.payload = payload;
    }
}

/*
 * Chat message holding its text and the identity of the member who sent it, on top of the id, sid,
 * timestamp and index kept by the base class.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

public final class TextChatMessage2 extends ChatMessage {

    public final String memberIdentity;
    public final String message;

    public TextChatMessage2(int id, String sid, Date timestamp, String message, String memberIdentity, long index) {
        // Java requires the base constructor first, so the null checks run after it; a null sid,
        // timestamp, message or memberIdentity then throws before either field is set.
        super(id, sid, timestamp, index);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sid, "sid");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timestamp, "timestamp");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(memberIdentity, "memberIdentity");
        this.message = message;
        this.memberIdentity = memberIdentity;
    }
}

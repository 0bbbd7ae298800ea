/*
 * Chat message sent by an agent. It keeps the sender object and its id, and at construction copies
 * the sender's name and avatar URL into mutable fields. Both copies stay null when no sender is
 * given.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

public final class AgentChatMessage extends ChatMessage {

    public final String senderId;

    public String senderName;

    public String senderAvatar;

    public final Agent sender;

    public AgentChatMessage(int id, String sid, Date timestamp, String senderId, Agent sender,
                         long localId) {
        super(id, sid, timestamp, localId);
        this.senderId = senderId;
        this.sender = sender;
        this.senderName = sender != null ? sender.name : null;
        this.senderAvatar = sender != null ? sender.avatarUrl : null;
    }

    @Override
    public Agent getAgent() {
        return sender;
    }

}

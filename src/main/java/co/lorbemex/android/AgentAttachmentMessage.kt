/*
 * Represents an agent message that carries an Attachment: it passes every constructor argument
 * unchanged to AgentMediaMessage and exposes one shared factory instance.
 */
package co.lorbemex.android

import java.util.Date

internal class AgentAttachmentMessage(localId: Int, sid: String, timestamp: Date, attachment: Attachment, messageIndex: Long) : AgentMediaMessage(localId, sid, timestamp, attachment, messageIndex) {

    internal class AgentAttachmentMessageFactory internal constructor()

    companion object {

        val factory: AgentAttachmentMessageFactory = AgentAttachmentMessageFactory()
    }
}

/*
 * A chat message that carries an attachment and an optional agent; the agent's name and avatar URL
 * are read into displayName and avatarUrl once, when the message is built, and are null without an
 * agent.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

class AgentAttachmentMessage2(
    id: Int,
    text: String?,
    date: Date?,
    val attachment: Attachment,
    @JvmField val agent: Agent?,
    timestamp: Long
) : ChatMessage(
    id,
    text,
    date,
    timestamp
) {
    var displayName: String?

    var avatarUrl: String?

    init {
        this.displayName = if (agent != null) agent.name else null
        this.avatarUrl = if (agent != null) agent.avatarUrl else null
    }

    override fun getAgent(): Agent? {
        return agent
    }

    companion object
}

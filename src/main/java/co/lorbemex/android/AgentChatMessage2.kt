/*
 * A media chat message tied to an optional agent; the agent's avatar URL and name are read into
 * mutable fields when the message is built, and both are null without an agent.
 */
package co.lorbemex.android

import java.util.Date

class AgentChatMessage2(
    id: Int,
    text: String?,
    date: Date?,
    attachment: Attachment?,
    @JvmField val agent: Agent?,
    timestamp: Long
) : AgentMediaMessage(
    id,
    text,
    date,
    attachment,
    timestamp
) {
    var avatarUrl: String? = if (agent != null) agent.avatarUrl else null
    var displayName: String? = if (agent != null) agent.name else null

    override fun getAgent(): Agent? {
        return agent
    }

    companion object
}

/*
 * Adds an optional virtual agent to the media message base. displayName starts as the agent's
 * name, or null with no agent, and can be reassigned later.
 */
package co.lorbemex.android

import java.util.Date

/** Chat message which could contain media. */
class ChatMessageItem(
    id: Int,
    message: String,
    createdAt: Date,
    media: Attachment,
    val agent: VirtualAgent?,
    timestamp: Long
) : AgentMediaMessage(id, message, createdAt, media, timestamp) {

    var displayName: String? = agent?.name

    override fun getAgent(): Agent? = agent

    companion object

}

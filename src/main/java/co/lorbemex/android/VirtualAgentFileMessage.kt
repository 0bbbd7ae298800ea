/*
 * An agent media message whose agent is the given virtual agent; displayName starts as that
 * agent's name, or null when there is no agent.
 */
package co.lorbemex.android

import java.util.Date

class VirtualAgentFileMessage(
    id: Int,
    content: String?,
    date: Date?,
    attachment: Attachment?,
    val scheduledSlot: VirtualAgent?,
    localId: Long
) : AgentMediaMessage(id, content, date, attachment, localId) {

    var displayName: String? = scheduledSlot?.name

    override fun getAgent(): Agent? {
        return scheduledSlot
    }

    companion object
}

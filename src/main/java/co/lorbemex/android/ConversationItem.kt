package co.lorbemex.android

import java.util.Date

abstract class ConversationItem(
    id: Int, previewText: String, date: Date,
    comments: String, val participants: List<QuickReplyButton>?,
    private val sender: VirtualAgent, interval: Long
) :
    VirtualAgentMessage(id, previewText, date, comments, sender, interval) {

    var isVisible: Boolean = true

    /**
     * Both getters return the same sender, typed as Agent or as VirtualAgent.
     */
    override fun getAgent(): Agent {
        return sender
    }

    override fun getVirtualAgent(): VirtualAgent {
        return sender
    }
}

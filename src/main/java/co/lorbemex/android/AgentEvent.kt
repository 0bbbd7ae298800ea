/*
 * Extends AgentMediaMessage with an agent, copying the agent's name and title into their own
 * mutable fields when the event is constructed.
 */
package co.lorbemex.android

import android.annotation.SuppressLint
import java.util.Date

class AgentEvent(id: Int, text: String?,
                 date: Date?, attachment: Attachment?,
                 @JvmField val agent: Agent?, timestamp: Long
) : AgentMediaMessage(id, text, date, attachment, timestamp) {

    @JvmField var agentName: String? = null
    @JvmField var agentTitle: String? = null

    /**
     * Both fields stay null when agent is null, and they are read only once, at construction.
     */
    init {
        agentName = agent?.name
        agentTitle = agent?.title
    }

    override fun getAgent(): Agent? {
        return agent
    }

    @SuppressLint("ParcelCreator")
    companion object
}

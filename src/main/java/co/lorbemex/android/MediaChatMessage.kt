/*
 * Chat message with a replaceable attachment and an optional virtual agent; getAgent returns that
 * agent, and its name seeds displayName at construction.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

class MediaChatMessage(
    id: Int,
    message: String,
    createdAt: Date,
    var media: Attachment,
    val agent: VirtualAgent?,
    timestamp: Long
) : ChatMessage(id, message, createdAt, timestamp) {

    var displayName: String? = agent?.name

    override fun getAgent(): Agent? {
        return agent
    }

    companion object
}

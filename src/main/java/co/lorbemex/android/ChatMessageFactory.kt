/*
 * Turns incoming server chat messages into the message items the chat shows, one create method per
 * kind of content or event. Most methods first sort the sender: the current end user (senderId
 * equals endUserId), a virtual agent (senderId starts with "virtual_agent"), or any other id,
 * which is looked up as a human agent through agentManager. Each branch then builds one or two
 * items, often a title item followed by the media item. Local ids come either from the server
 * message's localId or from chatLocalIdGenerator.counter, which is shared by all methods. The
 * endUser and endUserId fields must be set before messages arrive, or every message is routed as
 * if someone else sent it.
 */
package co.lorbemex.android

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import co.lorbemex.android.Attachment.AttachmentStatus
import co.lorbemex.android.Attachment.AttachmentType
import co.lorbemex.android.clean.entity.enduser.EndUser
import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date
import java.util.Locale

/**
 * Holds the collaborators the create methods use: context for localized strings, uploadRepository
 * for the end user's own uploaded media, agentManager and chatManager for sender details, and
 * chatLocalIdGenerator for fresh local ids.
 */
internal class ChatMessageFactory(
    private val context: Context,
    private val serializer: JsonSerializer,
    private val uploadRepository: UploadRepository,
    private val ujetContext: ContextPreferences,
    private val agentManager: AgentManager,
    private val chatManager: ChatSession,
    private val chatLocalIdGenerator: Counter
) {

    /**
     * JvmField exposes PLACEHOLDERS to Java callers as a plain static field, with no getter.
     */
    companion object {
        // Tags in a greeting that get replaced with the end user's display name
        @JvmField
        val PLACEHOLDERS = arrayOf(
            "@{END_USER}",
            "{{END_USER}}"
        )
    }

    /**
     * Read only by createGreetingMessage to pick the name that replaces the greeting placeholders.
     */
    var endUser: EndUser? = null
    /**
     * Compared with senderId to find messages the end user sent. Because senderId is non-null, a
     * null value here never matches, and those messages take the agent or virtual-agent branch.
     */
    var endUserId: String? = null

    /**
     * Returns null when the message has no document. The attachment type comes from document.type
     * when it is present, matched exactly against the AttachmentType names, with Generic for
     * unknown names. Otherwise it is taken from the URL's extension. For example,
     * "files/Report.PDF" gives "PDF", lowercased to "pdf", so the type is PDF. A URL with no
     * extension falls to Generic.
     */
    @SuppressLint("Range")
    fun createDocumentMessage(
        chatGid: String,
        timestamp: Date,
        senderId: String,
        message: ServerMessage,
        time: Long
    ): List<ChatMessage>? {
        // The document's localId becomes the attachment id, and every item built below reuses
        // message.localId rather than drawing a new id.
        val document = message.document ?: return null
        val documentId = message.localId
        // valueOf throws on any name that isn't an enum constant, so the catch maps unrecognized
        // server types to Generic instead of failing the whole message.
        val type = document.type?.let {
            try {
                AttachmentType.valueOf(it)
            } catch (e: IllegalArgumentException) {
                AttachmentType.Generic
            }
        } ?: when (MimeTypeMap.getFileExtensionFromUrl(document.url)
            .lowercase(Locale.getDefault())) {
            "doc" -> AttachmentType.Doc
            "docx" -> AttachmentType.Doc
            "xls" -> AttachmentType.Excel
            "xlsx" -> AttachmentType.Excel
            "ppt" -> AttachmentType.PPT
            "pptx" -> AttachmentType.PPT
            "pdf" -> AttachmentType.PDF
            "mp3" -> AttachmentType.Audio
            else -> AttachmentType.Generic
        }

        // When the server sends no file name, one is guessed from the URL with no
        // content-disposition or MIME hint.
        val variant = Attachment.create(documentId, type, AttachmentStatus.Uploaded,
                document.fileName ?: URLUtil.guessFileName(document.url, null, null), null
            ).apply { url = document.url }

        // The end user's own document yields one item. Documents from a virtual agent or a human
        // agent yield a title item followed by an attachment item.
        return if (endUserId == senderId) {
            listOf(
                AgentAttachmentMessage(message.localId, chatGid, timestamp, variant, time)
            )
        } else if (senderId.startsWith("virtual_agent")) {
            // The virtual agent is read from the current chat and may be null if no chat is
            // active. The items still get built, with a null agent.
            val chat = chatManager.chat
            val virtualAgent: VirtualAgent? = chat?.virtualAgent
            listOf(
                VirtualAgentMessage(message.localId, chatGid, timestamp, message.title, virtualAgent, time),
                ChatMessageItem(message.localId, chatGid, timestamp, variant, virtualAgent, time)
            )
        } else {
            // Any sender that is neither the end user nor prefixed "virtual_agent" is treated as a
            // human agent.
            val agent = agentManager.getAgentByIdentity(senderId)
            listOf(
                AgentChatMessage(message.localId, chatGid, timestamp, message.title, agent, time),
                AgentChatMessage2(message.localId, chatGid, timestamp, variant, agent, time)
            )
        }
    }

    /**
     * The end user's image is not rebuilt from the message. It is looked up by mediaId among
     * earlier uploads. If none is found, the return inside the argument makes the whole call
     * return null. Images from others need message.image and produce a title item plus a photo
     * item.
     */
    fun createImageMessage(
        serverId: String,
        createdAt: Date,
        senderId: String,
        message: ServerMessage,
        time: Long
    ): List<ChatMessage>? {
        return if (endUserId == senderId) {
            listOf(
                AgentPhotoMessage(message.localId, serverId, createdAt, uploadRepository.findByMediaId(message.mediaId) ?: return null, time)
            )
        } else if (senderId.startsWith("virtual_agent")) {
            val image = message.image ?: return null
            val chat = chatManager.chat
            val virtualAgent: VirtualAgent? = chat?.virtualAgent
            // The photo attachment gets id 0. Only the chat items below receive counter ids.
            val attachment = Attachment.create(0, AttachmentType.Photo, AttachmentStatus.Uploaded,
                image.fileName ?: URLUtil.guessFileName(image.url, null, null), null
            ).apply { url = image.url }
            // The two increments run in argument order, so the title item always gets a smaller
            // local id than the media item that follows it.
            listOf(
                VirtualAgentMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, message.title, virtualAgent, time),
                MediaChatMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, attachment, virtualAgent, time)
            )
        } else {
            // The agent lookup happens before the image check, so it still runs when the call then
            // returns null for a missing image.
            val agent = agentManager.getAgentByIdentity(senderId)
            val image = message.image ?: return null
            val attachment = Attachment.create(0, AttachmentType.Photo, AttachmentStatus.Uploaded,
                image.fileName ?: URLUtil.guessFileName(image.url, null, null), null
            ).apply { url = image.url }
            listOf(
                AgentChatMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, message.title, agent, time),
                AgentAttachmentMessage2(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, attachment, agent, time)
            )
        }
    }

    /**
     * Mirrors createImageMessage for video. Here the second item of each non-end-user branch gets
     * local id 0, and only the title item draws from the counter.
     */
    fun createVideoMessage(
        serverId: String,
        createdAt: Date,
        senderId: String,
        message: ServerMessage,
        time: Long
    ): List<ChatMessage>? {
        // As with images, a missing upload for mediaId makes the whole call return null.
        return if (endUserId == senderId) {
            listOf(
                VideoMessage(message.localId, serverId, createdAt, uploadRepository.findByMediaId(message.mediaId) ?: return null, time)
            )
        } else if (senderId.startsWith("virtual_agent")) {
            val video = message.video ?: return null
            val attachment = Attachment.create(0, AttachmentType.Video, AttachmentStatus.Uploaded,
                video.fileName ?: URLUtil.guessFileName(video.url, null, null), null
            ).apply { url = video.url }
            val chat = chatManager.chat
            val virtualAgent = chat?.virtualAgent
            listOf(
                VirtualAgentMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, message.title, virtualAgent, time),
                VirtualAgentFileMessage(0, serverId, createdAt, attachment, virtualAgent, time)
            )
        } else {
            val video = message.video ?: return null
            val attachment = Attachment.create(0, AttachmentType.Video, AttachmentStatus.Uploaded,
                video.fileName ?: URLUtil.guessFileName(video.url, null, null), null
            ).apply { url = video.url }
            val agent = agentManager.getAgentByIdentity(senderId)
            listOf(
                AgentChatMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, message.title, agent, time),
                AgentEvent(0, serverId, createdAt, attachment, agent, time)
            )
        }
    }

    /**
     * Always returns exactly one item. The end user's text keeps the server message's localId,
     * while text from others gets a fresh counter id.
     */
    fun createTextMessage(
        serverId: String,
        createdAt: Date,
        senderId: String,
        message: ServerMessage,
        time: Long
    ): List<ChatMessage> {
        return listOf(if (endUserId == senderId) {
            AgentTextMessage(message.localId, serverId, createdAt, message.content, time)
        } else if (senderId.startsWith("virtual_agent")) {
            val chat = chatManager.chat
            val virtualAgent: VirtualAgent? = chat?.virtualAgent
            VirtualAgentMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, message.content, virtualAgent, time)
        } else {
            val agent = agentManager.getAgentByIdentity(senderId)
            AgentChatMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, message.content, agent, time)
        })
    }

    /**
     * Returns null only when the message has no buttons field. Buttons that QuickReplyButton.parse
     * rejects are dropped, so a message whose buttons all fail to parse still produces an item
     * with an empty option list.
     */
    fun createButtonsMessage(
        serverId: String,
        createdAt: Date,
        message: ServerMessage,
        time: Long
    ): List<ChatMessage>? {
        val options = message.buttons
            ?.mapNotNull { QuickReplyButton.parse(it) }
            ?.toList()

        return if (options != null) {
            val chat = chatManager.chat
            val virtualAgent: VirtualAgent? = chat?.virtualAgent
            listOf(
                ButtonsMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, message.title, options, virtualAgent, time)
            )
        } else {
            null
        }
    }

    /**
     * Parses buttons the same way as createButtonsMessage, but wraps them in a
     * VirtualAgentDeflectionMessage. It returns null under the same condition.
     */
    fun createOptionsMessage(
        serverId: String,
        createdAt: Date,
        message: ServerMessage,
        time: Long
    ): List<ChatMessage>? {
        val options = message.buttons
            ?.mapNotNull { QuickReplyButton.parse(it) }
            ?.toList()

        return if (options != null) {
            val chat = chatManager.chat
            val virtualAgent: VirtualAgent? = chat?.virtualAgent
            listOf(
                VirtualAgentDeflectionMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, message.title, options, virtualAgent, time)
            )
        } else {
            null
        }
    }

    /**
     * Maps message.event to at most one item. Unknown events, unhandled escalation reasons and
     * unhandled deflections put a null element in the one-element list instead of returning an
     * empty list.
     */
    fun createEventMessage(
        serverId: String,
        createdAt: Date,
        senderId: String,
        message: ServerMessage,
        time: Long
    ): List<ChatMessage?> {
        // This local helper shadows the outer method name. Each call takes a new counter id and
        // attaches message.payload to the text item.
        fun createEventMessage(content: String): ChatMessage {
            return TextChatMessage2(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, content, message.payload, time)
        }

        // Only the branch that matches is evaluated, so each handled event uses at most one
        // counter id, and unhandled events use none.
        val m: ChatMessage? = when (message.event) {
            "chatEnded" -> ChatEndedMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, message.timeout, context.getString(R.string.ujet_chat_notification_ended), time)
            "memberLeft" -> {
                val agentName = message.memberName
                createEventMessage(
                    context.getString(R.string.ujet_chat_notification_agent_left)
                        .format(agentName)
                )
            }
            "transferAccepted", "escalationAccepted" -> {
                // The agent named in the joined text is the human target if present, otherwise the
                // virtual one.
                createEventMessage(
                    context.getString(R.string.ujet_chat_notification_agent_joined)
                        .format((message.toAgent ?: message.toVirtualAgent)?.name)
                )
            }
            "escalationStarted" -> {
                // "payload_failure" gets its own text. The three "by_" reasons and "unknown" share
                // the escalation text. Any other reason yields null.
                val reason = message.escalationReason
                when (reason) {
                    "payload_failure" -> {
                        createEventMessage(
                            context.getString(R.string.ujet_chat_va_payload_failure)
                        )
                    }
                    "by_virtual_agent",
                    "by_end_user_ask",
                    "by_end_user_message" -> {
                        createEventMessage(
                            context.getString(R.string.ujet_chat_notification_va_escalation)
                        )
                    }
                    "unknown" -> {
                        createEventMessage(
                            context.getString(R.string.ujet_chat_notification_va_escalation)
                        )
                    }
                    else -> null
                }
            }
            "transferFailed" -> {
                // This constructor takes createdAt before serverId, unlike the other items built
                // here.
                TransferFailedMessage(chatLocalIdGenerator.counter.incrementAndGet(), createdAt, serverId, time)
            }
            "custom" -> createEventMessage(message.content)
            "verificationRequested" -> createEventMessage(
                context.getString(
                    R.string.ujet_chat_notification_verification
                )
            )
            "transferStarted" -> {
                AgentTransferStartedMessage(
                    chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, time,
                    context.getString(R.string.ujet_chat_notification_transfer_start)
                        .format(message.agent?.name)
                )
            }
            "photoRequested" -> createEventMessage(
                context.getString(
                    R.string.ujet_chat_notification_photo_requested
                )
            )
            "videoRequested" -> createEventMessage(
                context.getString(
                    R.string.ujet_chat_notification_video_requested
                )
            )
            "screenshotRequested" -> createEventMessage(
                context.getString(
                    R.string.ujet_chat_notification_screenshot_requested
                )
            )
            "chatDismissed" -> {
                // The message's status is carried into the dismissed item unchanged.
                ExtendedChatMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, time, message.status)
            }
            "escalationDeflected" -> {
                // Only "after_hours" and "over_capacity" deflections are handled. Other types, or
                // a missing type, give null without logging.
                if (message.deflection?.type != null) {
                    if (message.deflection?.type == "after_hours" || message.deflection?.type == "over_capacity") {
                        // A handled deflection also needs a virtual-agent sender and an
                        // escalationId. The later `!!` uses depend on this check, and a deflection
                        // failing it is logged before returning null.
                        if (senderId.startsWith("virtual_agent") && message.escalationId != null) {
                            val chat = chatManager.chat
                            val virtualAgent: VirtualAgent? = chat?.virtualAgent
                            // An after-hours deflection without an email option gets a plain
                            // virtual-agent message and no buttons.
                            if (message.deflection!!.type == "after_hours" && message.deflection!!.options?.email != true) {
                                VirtualAgentMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, context.getString(R.string.ujet_chat_va_payload_failure_no_deflection), virtualAgent, time)
                            } else {
                                // The continue-by-email button is added for either type only when
                                // options.email is true. The continue-with-virtual-agent button is
                                // always added last. So an over-capacity deflection without email
                                // offers just that one button.
                                val options = mutableListOf<QuickReplyButton>().apply {
                                    if (message.deflection!!.type == "after_hours" && message.deflection!!.options?.email == true ||
                                        message.deflection!!.type == "over_capacity" && message.deflection!!.options?.email == true
                                    ) {
                                        add(
                                            ContinueEmailOption(
                                                title = context.getString(R.string.ujet_chat_va_continue_email),
                                                variantAttribute = message.deflection!!.type,
                                                flowAttribute = chatManager.chat?.menuNames,
                                                escalationId = message.escalationId!!
                                            )
                                        )
                                    }
                                    add(
                                        TitledCodeItem(
                                            context.getString(R.string.ujet_chat_va_continue_va),
                                            message.escalationId!!
                                        )
                                    )
                                }

                                VirtualAgentDeflectionMessage(
                                    chatLocalIdGenerator.counter.incrementAndGet(),
                                    serverId,
                                    createdAt,
                                    if (message.deflection!!.type == "after_hours") {
                                        context.getString(R.string.ujet_chat_va_after_hours_deflect)
                                    } else {
                                        // The wait estimate is integer-divided by 60 and raised to
                                        // at least 1. For example, 150 gives 2, while 30 or a
                                        // missing estimate (taken as 0) gives 1.
                                        context.getString(
                                            R.string.ujet_chat_va_overcap_deflect,
                                            ((message.deflection!!.waitEstimation
                                                ?: 0) / 60).coerceAtLeast(1)
                                        )
                                    },
                                    options,
                                    virtualAgent,
                                    time
                                )
                            }
                        } else {
                            // Reached for after-hours or over-capacity deflections that lack a
                            // virtual-agent sender or an escalationId.
                            Logger.warning("escalationDeflected not handled: $message")
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            else -> null
        }

        // The element may be null, which the List<ChatMessage?> return type allows.
        return listOf(m)
    }

    /**
     * Builds one text item from the greeting. Every placeholder tag in it is replaced with a
     * display name for the end user.
     */
    fun createGreetingMessage(
        serverId: String,
        createdAt: Date,
        message: ServerMessage,
        time: Long
    ): List<ChatMessage> {
        val customerName = endUser.let {
             when {
                it == null || it.identifier.isNullOrEmpty() -> "Customer"
                else -> {
                    when {
                        it.name.isNotEmpty() -> it.name
                        (it.email ?: "").isNotEmpty() -> it.email
                        else -> "Customer"
                    } ?: "Customer"
                }
            }
        }

        // A "greeting_override" inside the custom data's "external_chat_transfer" entry replaces
        // the server's greeting. Any value type is used through toString, and a missing override
        // keeps message.content.
        var msg = ujetContext.customData.let {
            val externalChatTransfer = it?.data?.get("external_chat_transfer")
            if (externalChatTransfer == null) {
                message.content
            } else {
                val customValue = externalChatTransfer["greeting_override"]
                customValue?.toString() ?: message.content
            }
        }

        // Both tag spellings are checked. replace swaps every occurrence of a tag, not just the
        // first.
        PLACEHOLDERS.forEach { tag ->
            if (msg.contains(tag)) {
                msg = msg.replace(tag, customerName)
            }
        }

        // The greeting always draws a fresh counter id rather than using the server message's
        // localId.
        return listOf(
            TextChatMessage(chatLocalIdGenerator.counter.incrementAndGet(), serverId, createdAt, msg, time)
        )
    }
}

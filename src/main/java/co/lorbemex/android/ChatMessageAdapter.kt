/*
 * Backs a chat list: each ChatMessage from dataSource becomes a row view, and messageTypes picks
 * one layout per message class so that recycled views match their type. Rows are grouped by agent
 * and time. dismiss() runs rebuildFlags, which stores ScrollEdge flags per position in
 * messageFlags. getView then shows the avatar and name only on a group's first row and the
 * timestamp only on its last; until dismiss() has run, every row shows both. User actions leave
 * through listener: resend taps on failed outgoing messages and taps on inline quick-reply
 * buttons, while document rows open their file URL with an ACTION_VIEW intent.
 */
package co.lorbemex.android

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.text.HtmlCompat
import co.lorbemex.android.data.chat.message.base.ChatMessage
import co.lorbemex.android.libs.FancyButtons.FancyButton
import com.google.android.material.button.MaterialButton
import java.util.EnumSet
import markdown.MarkdownConverter
import kotlin.reflect.KClass

/**
 * List adapter over dataSource and also a Dismissible, so dismiss() is the call that regroups rows
 * and refreshes the list. ujetStyle supplies every color, text style and dark-mode choice used
 * while binding rows.
 */
class ChatMessageAdapter(private val context: Context, private val ujetStyle: UjetStyle) : BaseAdapter(), Dismissible {
    /**
     * Avatar and name data for one remote message, built in bindAgentAvatar; defaultAvatarDrawable
     * is shown, tinted, when avatarUrl is null or empty.
     */
    data class ChatHeaderConfig(
            val agentName: String?,
            val avatarBorderColor: Int,
            val avatarUrl: String?,
            @DrawableRes val defaultAvatarDrawable: Int
    )

    /**
     * Callbacks for user actions on rows; beyond updating a message's status and hiding its resend
     * controls, the adapter leaves the handling to the implementer.
     */
    interface ChatAdapterListener {
        fun onRetryRequested()
        /**
         * Called after the message's status has already been set to RESENT and its resend button
         * and label hidden.
         */
        fun onMessageResend(message: BaseMessage)
        /**
         * Receives the ConversationItem whose row was tapped and the option bound to the tapped
         * inline button.
         */
        fun onInlineButtonClicked(transcript: ConversationItem, option: QuickReplyButton)
    }

    /**
     * Three-state switch read by bindResendButton: false turns SENDING messages into FAILED ones,
     * and only true lets a resend tap go through; null does neither.
     */
    var canResend: Boolean? = null
    @JvmField var listener: ChatAdapterListener? = null
    /**
     * Source of rows; while null the adapter reports zero rows. Grouping reflects changes to it
     * only after dismiss() rebuilds messageFlags.
     */
    var dataSource: MessageList? = null
    /** While set, dismiss() regroups the rows without redrawing the list. */
    var skipNotify: Boolean = false
    /**
     * Five inline button slots in the virtual agent layout; inflateVirtualAgentMessage takes at
     * most five options, so an index into this list never runs past its end.
     */
    private val inlineButtonIds = listOf(
            R.id.inline_button_1,
            R.id.inline_button_2,
            R.id.inline_button_3,
            R.id.inline_button_4,
            R.id.inline_button_5
    )
    /**
     * Per-position grouping flags: START marks a group's first row (avatar and name shown), END
     * its last row (timestamp shown). Only rebuildFlags fills it; positions without an entry show
     * both.
     */
    private val messageFlags: MutableMap<Int, EnumSet<ScrollEdge>> = mutableMapOf()

    override fun getCount(): Int {
        return dataSource?.count ?: 0
    }

    /**
     * Only the upper bound is checked; positions past the end, or any position while dataSource is
     * null, give null, which getView draws as an empty notification row.
     */
    override fun getItem(position: Int): ChatMessage? {
        return if (position < (dataSource?.count ?: 0)) {
            dataSource?.getItem(position)
        } else null
    }

    /**
     * Looks up the exact runtime class in messageTypes. Null rows and classes not in the map share
     * one extra type equal to the map size: with 16 keys that is 16, above the largest mapped
     * value 13, so it never collides with a mapped type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val message = getItem(position)) {
            null -> messageTypes.size
            else -> messageTypes[message::class] ?: messageTypes.size
        }
    }

    /**
     * ListView needs every type to be below this count; 16 mapped keys plus the one fallback type
     * give 17.
     */
    override fun getViewTypeCount(): Int {
        return messageTypes.size + 1
    }

    /**
     * Uses the message's localId as the row id, or 0 when the row or its id is missing.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position)?.localId?.toLong() ?: 0L
    }

    /**
     * Chooses a branch by message class and binds into convertView when ListView supplies one.
     * Reuse works only because getItemViewType gives each layout its own type, so a recycled view
     * already has that branch's layout. Branch order matters for subclasses: the first matching
     * is-check wins.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val transcript = getItem(position)
        val scrollFlags = messageFlags[position]
        // When this position has no flags (dataSource changed since the last dismiss, or
        // rebuildFlags skipped the row), the row shows both avatar and timestamp.
        val showAvatar = scrollFlags?.contains(ScrollEdge.START) ?: true
        val showTimestamp = scrollFlags?.contains(ScrollEdge.END) ?: true

        val view = when (transcript) {
            is AgentTextMessage -> {
                // Outgoing text bubble, tinted with the local message color; its link color is
                // picked by dark mode, and it carries a resend control.
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_end_user, parent)

                val container = view.requireViewById<View>(R.id.chat_contents_container) as LinearLayout
                val background = container.background
                AndroidUtils.tintBackground(background, ujetStyle.localMessageBackgroundColor, BlendModeCompat.SRC_IN)
                val textView = view.requireViewById<View>(R.id.message) as MarkdownTextView
                AndroidUtils.applyMessageTextStyle(ujetStyle, textView)
                textView.setLinkTextColor(if (ujetStyle.isDarkMode) {
                    ColorResolver.getColor(ujetStyle.context, R.color.ujet_chat_local_message_text_color_dark)
                } else {
                    ColorResolver.getColor(ujetStyle.context, R.color.ujet_chat_local_message_text_color)
                })

                // A null text is shown as an empty string.
                setMessageText(textView, transcript.text.orEmpty())
                bindTimestamp(view, transcript, showTimestamp)
                val button = view.requireViewById<View>(R.id.btn_send_failed) as ImageButton
                val label = view.requireViewById<View>(R.id.resend_message) as TextView
                bindResendButton(transcript, button, label)
                view
            }

            is AgentAttachmentMessage -> {
                // Outgoing document: resend control plus the shared document binding, called with
                // no name.
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_end_user_document, parent)

                val container = view.requireViewById<View>(R.id.document_container)
                val background = container.background
                AndroidUtils.tintBackground(background, ujetStyle.localMessageBackgroundColor, BlendModeCompat.SRC_IN)
                val textView = view.requireViewById<View>(R.id.file_name) as TextView
                AndroidUtils.applyMessageTextStyle(ujetStyle, textView)
                val button = view.requireViewById<View>(R.id.btn_send_failed) as ImageButton
                val label = view.requireViewById<View>(R.id.resend_message) as TextView
                bindResendButton(transcript, button, label)
                bindDocumentMessage(view, transcript, null, showAvatar, showTimestamp)
                view
            }

            is AgentPhotoMessage -> {
                // Outgoing photo; the thumbnail file loads with the shared chat corner radius.
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_photo, parent)

                val container = view.requireViewById<View>(R.id.chat_contents_container) as LinearLayout
                val background = container.background
                AndroidUtils.tintBackground(background, ujetStyle.localMessageBackgroundColor, BlendModeCompat.SRC_IN)
                val imageView = view.requireViewById<View>(R.id.photo_image_view) as ImageView
                val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.ujet_chat_corner_radius)
                AndroidUtils.loadImage(imageView, transcript.mediaFile.thumbnailFilename, cornerRadius)
                bindTimestamp(view, transcript, showTimestamp)
                val button = view.requireViewById<View>(R.id.btn_send_failed) as ImageButton
                val label = view.requireViewById<View>(R.id.resend_message) as TextView
                bindResendButton(transcript, button, label)
                view
            }

            is VideoMessage -> {
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_video, parent)

                val container = view.requireViewById<View>(R.id.chat_contents_container) as LinearLayout
                val background = container.background
                AndroidUtils.tintBackground(background, ujetStyle.localMessageBackgroundColor, BlendModeCompat.SRC_IN)
                bindTimestamp(view, transcript, showTimestamp)
                val button = view.requireViewById<View>(R.id.btn_send_failed) as ImageButton
                val label = view.requireViewById<View>(R.id.resend_message) as TextView
                bindResendButton(transcript, button, label)
                val videoView = view.requireViewById<View>(R.id.video_image_view) as ImageView
                // Video thumbnails load with a corner radius of 0, unlike photo thumbnails.
                AndroidUtils.loadImage(videoView, transcript.mediaFile.thumbnailFilename, 0)
                view
            }

            is AgentChatMessage -> {
                // Remote agent text: avatar and name follow the START flag, and the bubble uses
                // the general background color.
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_human_agent, parent)
                bindAgentAvatar(view, transcript, showAvatar)
                val textView = view.requireViewById<View>(R.id.message) as MarkdownTextView
                val background = textView.background
                AndroidUtils.tintBackground(background, ujetStyle.backgroundColor, BlendModeCompat.SRC_IN)
                AndroidUtils.applyTextStyle(ujetStyle, textView)
                AndroidUtils.applyMessageTextLinks(ujetStyle, textView)
                setMessageText(textView, transcript.senderId ?: "null")
                bindTimestamp(view, transcript, showTimestamp)
                view
            }

            is AgentChatMessage2 -> {
                // AgentChatMessage2 and AgentEvent use this same document layout but have
                // different view types, 7 and 12, so ListView keeps their recycled views apart.
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_human_agent_document, parent)
                bindAgentAvatar(view, transcript, showAvatar)
                val container = view.requireViewById<View>(R.id.document_container)
                val background = container.background
                AndroidUtils.tintBackground(background, ujetStyle.backgroundColor, BlendModeCompat.SRC_IN)
                val textView = view.requireViewById<View>(R.id.file_name) as TextView
                AndroidUtils.applyTextStyle(ujetStyle, textView)
                bindDocumentMessage(view, transcript, transcript.displayName, showAvatar, showTimestamp)
                view
            }

            is AgentAttachmentMessage2 -> {
                // Remote agent photo loaded from the attachment URL; both the container and the
                // image background get the same tint.
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_human_agent_photo, parent)
                bindAgentAvatar(view, transcript, showAvatar)
                val container = view.requireViewById<View>(R.id.message_container)
                val background = container.background
                AndroidUtils.tintBackground(background, ujetStyle.backgroundColor, BlendModeCompat.SRC_IN)
                val imageView = view.requireViewById<View>(R.id.photo_image_view) as ImageView
                val background2 = imageView.background
                AndroidUtils.tintBackground(background2, ujetStyle.backgroundColor, BlendModeCompat.SRC_IN)
                val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.ujet_chat_corner_radius)
                AndroidUtils.loadImage(imageView, transcript.attachment.url, cornerRadius)
                bindTimestamp(view, transcript, showTimestamp)
                view
            }

            is AgentEvent -> {
                // Same layout and binding as the AgentChatMessage2 branch, except that the name
                // shown beside the avatar comes from agentTitle.
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_human_agent_document, parent)
                bindAgentAvatar(view, transcript, showAvatar)
                val container = view.requireViewById<View>(R.id.document_container)
                val background = container.background
                AndroidUtils.tintBackground(background, ujetStyle.backgroundColor, BlendModeCompat.SRC_IN)
                val textView = view.requireViewById<View>(R.id.file_name) as TextView
                AndroidUtils.applyTextStyle(ujetStyle, textView)
                bindDocumentMessage(view, transcript, transcript.agentTitle, showAvatar, showTimestamp)
                view
            }

            is VirtualAgentMessage -> {
                // Handled in its own method because, besides the text bubble, it also binds the
                // inline reply buttons.
                inflateVirtualAgentMessage(transcript, convertView, parent, showAvatar, showTimestamp)
            }

            is ChatMessageItem -> {
                // Virtual agent document: the two nested containers are tinted with the chat
                // background color and the virtual agent border color respectively.
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_virtual_agent_document, parent)
                bindAgentAvatar(view, transcript, showAvatar)
                val container = view.requireViewById<View>(R.id.document_container)
                val background = container.background
                AndroidUtils.tintBackground(background, ujetStyle.chatBackgroundColor, BlendModeCompat.SRC_IN)
                val container2 = view.requireViewById<View>(R.id.document_contents_container)
                val background2 = container2.background
                AndroidUtils.tintBackground(background2, ujetStyle.remoteVirtualAgentBorderColor, BlendModeCompat.SRC_IN)
                val textView = view.requireViewById<View>(R.id.file_name) as TextView
                AndroidUtils.applyTextStyle(ujetStyle, textView)
                bindDocumentMessage(view, transcript, transcript.displayName, showAvatar, showTimestamp)
                view
            }

            is MediaChatMessage -> {
                // Virtual agent photo loaded from the media URL, with the same two-color tinting
                // as the virtual agent document rows.
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_virtual_agent_photo, parent)
                bindAgentAvatar(view, transcript, showAvatar)
                val container = view.requireViewById<View>(R.id.message_container)
                val background = container.background
                AndroidUtils.tintBackground(background, ujetStyle.chatBackgroundColor, BlendModeCompat.SRC_IN)
                val imageView = view.requireViewById<View>(R.id.photo_image_view) as ImageView
                val background2 = imageView.background
                AndroidUtils.tintBackground(background2, ujetStyle.remoteVirtualAgentBorderColor, BlendModeCompat.SRC_IN)
                val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.ujet_chat_corner_radius)
                AndroidUtils.loadImage(imageView, transcript.media.url, cornerRadius)
                bindTimestamp(view, transcript, showTimestamp)
                view
            }

            is VirtualAgentFileMessage -> {
                // Same binding as the ChatMessageItem branch, but the avatar URL comes from
                // scheduledSlot in bindAgentAvatar.
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_virtual_agent_document, parent)
                bindAgentAvatar(view, transcript, showAvatar)
                val container = view.requireViewById<View>(R.id.document_container)
                val background = container.background
                AndroidUtils.tintBackground(background, ujetStyle.chatBackgroundColor, BlendModeCompat.SRC_IN)
                val container2 = view.requireViewById<View>(R.id.document_contents_container)
                val background2 = container2.background
                AndroidUtils.tintBackground(background2, ujetStyle.remoteVirtualAgentBorderColor, BlendModeCompat.SRC_IN)
                val textView = view.requireViewById<View>(R.id.file_name) as TextView
                AndroidUtils.applyTextStyle(ujetStyle, textView)
                bindDocumentMessage(view, transcript, transcript.displayName, showAvatar, showTimestamp)
                view
            }

            is TextChatMessage -> {
                // Greeting-style text row: no avatar, and its timestamp is always shown, so the
                // grouping flags are not used here.
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_greeting, parent)

                val textView = view.requireViewById<View>(R.id.message) as MarkdownTextView
                val background = textView.background
                AndroidUtils.tintBackground(background, ujetStyle.messageBackgroundColor, BlendModeCompat.SRC_IN)
                AndroidUtils.applyTextStyle(ujetStyle, textView)
                AndroidUtils.applyMessageTextLinks(ujetStyle, textView)
                setMessageText(textView, transcript.message)
                val tv = view.requireViewById<View>(R.id.timestamp) as TextView
                tv.text = DateFormatter.formatTime(transcript.timestamp)
                AndroidUtils.applyTimestampStyle(ujetStyle, tv)
                view
            }

            is TextChatMessage2 -> {
                // TextChatMessage2 is not a key in messageTypes, so it falls into the fallback
                // view type, and every row of that type uses the notification layout.
                inflateNotification(transcript.message, convertView, parent)
            }

            is ChatEndedMessage -> {
                val view = getOrInflateView(convertView, R.layout.ujet_view_chat_ended, parent)
                val messageView = view.requireViewById<View>(R.id.message_text_view) as TextView
                messageView.setTextColor(ujetStyle.secondaryTextColorForMode)
                messageView.text = transcript.message

                // A new listener is attached on every bind, replacing whatever a recycled view
                // carried; the adapter itself is handed to ActionClickListener.
                val button = view.requireViewById<View>(R.id.chat_ended_button) as FancyButton
                AndroidUtils.applyActionButtonStyle(ujetStyle, button)
                button.setOnClickListener(ActionClickListener(this))
                view
            }

            is AgentTransferStartedMessage -> {
                inflateNotification(transcript.message, convertView, parent)
            }

            else -> {
                // Any other class, and a null row, becomes a blank notification row, which matches
                // the fallback view type.
                inflateNotification("", convertView, parent)
            }
        }
        return view
    }

    /**
     * Either shows and styles the formatted time or removes the view with GONE; both states are
     * always set, so a recycled row never keeps the previous message's visibility.
     */
    private fun bindTimestamp(view: View, transcript: ChatMessage, show: Boolean) {
        val timeStampView = view.requireViewById<View>(R.id.timestamp) as TextView

        if (show) {
            timeStampView.visibility = View.VISIBLE
            timeStampView.text = DateFormatter.formatTime(transcript.timestamp)
            AndroidUtils.applyTimestampStyle(ujetStyle, timeStampView)
        } else {
            timeStampView.visibility = View.GONE

        }
    }

    /**
     * Binds a virtual agent text bubble and, for a ConversationItem marked visible, up to five
     * inline buttons. The local convertView shadows the parameter and is the view actually bound
     * and returned.
     */
    private fun inflateVirtualAgentMessage(transcript: VirtualAgentMessage, convertView: View?, parent: ViewGroup?, showAvatar: Boolean, showTimestamp: Boolean): View {
        val convertView = getOrInflateView(convertView, R.layout.ujet_view_chat_message_virtual_agent, parent)
        bindAgentAvatar(convertView, transcript, showAvatar)
        val container = convertView.requireViewById<View>(R.id.message_container)
        val background2 = container.background
        AndroidUtils.tintBackground(background2, ujetStyle.chatBackgroundColor, BlendModeCompat.SRC_IN)
        val textView = convertView.requireViewById<View>(R.id.message) as MarkdownTextView
        val background3 = textView.background
        AndroidUtils.tintBackground(background3, ujetStyle.remoteVirtualAgentBorderColor, BlendModeCompat.SRC_IN)
        AndroidUtils.applyTextStyle(ujetStyle, textView)
        AndroidUtils.applyMessageTextLinks(ujetStyle, textView)
        setMessageText(textView, transcript.displayName ?: "null")
        bindTimestamp(convertView, transcript, showTimestamp)

        // Reset comes first: a recycled view may still show another message's buttons, so the list
        // and every slot are hidden before any is turned back on.
        val quickReplyList = convertView.requireViewById<View>(R.id.quick_reply_list)
        quickReplyList.visibility = View.GONE
        for (id in inlineButtonIds) {
            convertView.requireViewById<View>(id).visibility = View.GONE
        }
        when (transcript) {
            is ConversationItem -> {
                if (transcript.isVisible) {
                    // Example: seven participants give buttons 1 to 5 and drop the last two. A
                    // null or empty list leaves the quick reply list hidden, because it becomes
                    // VISIBLE only inside the loop.
                    transcript.participants.orEmpty().take(5)
                            .forEachIndexed { index, option ->
                                quickReplyList.visibility = View.VISIBLE
                                (convertView.requireViewById<View>(inlineButtonIds[index]) as MaterialButton).run {
                                    visibility = View.VISIBLE
                                    // Long option titles wrap to at most two lines.
                                    maxLines = 2
                                    AndroidUtils.applyButtonStyle(ujetStyle, this)
                                    text = option.title
                                    // Captures transcript and option at bind time, so a tap
                                    // reports the message this view was last bound to.
                                    setOnClickListener {
                                        listener?.onInlineButtonClicked(transcript, option)
                                    }
                                }
                            }
                }
            }
        }
        return convertView
    }

    private fun bindResendButton(transcript: BaseMessage, button: ImageButton, resendLabel: TextView) {
        // Because && binds tighter than ||, the canResend check applies only to the SENDING case:
        // the control shows for FAILED messages, or for SENDING ones while canResend is exactly
        // false. In the latter case the message is marked FAILED right here, during binding.
        if (transcript.status == MessageStatus.FAILED || transcript.status == MessageStatus.SENDING && canResend == false) {
            transcript.updateStatus(MessageStatus.FAILED)
            button.visibility = View.VISIBLE
            resendLabel.visibility = View.VISIBLE
            button.setImageResource(R.drawable.ujet_ic_resend)
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap does nothing unless a listener is set and canResend is true; otherwise
                    // the control stays visible and the status stays FAILED.
                    if (listener != null && canResend == true) {
                        button.visibility = View.GONE
                        resendLabel.visibility = View.GONE
                        transcript.updateStatus(MessageStatus.RESENT)
                        listener?.onMessageResend(transcript)
                    }
                }
            })
        } else {
            // Hidden explicitly because a recycled view may still show the control from a failed
            // message.
            button.visibility = View.GONE
            resendLabel.visibility = View.GONE
        }
    }

    /**
     * Builds a ChatHeaderConfig from the message class, then shows or hides the avatar and name
     * together. Human agent classes fall back to the agent sample drawable, virtual agent classes
     * to the virtual agent default. Any other class throws IllegalArgumentException, so only the
     * getView branches for these types may call it.
     */
    private fun bindAgentAvatar(view: View, chatMessage: ChatMessage, showAvatar: Boolean) {
        val config = when (chatMessage) {
            is AgentChatMessage -> ChatHeaderConfig(
                    chatMessage.senderName,
                    ujetStyle.primaryColor, chatMessage.senderAvatar,
                    R.drawable.ujet_agent_sample)
            is AgentAttachmentMessage2 -> ChatHeaderConfig(
                    chatMessage.displayName,
                    ujetStyle.primaryColor, chatMessage.avatarUrl,
                    R.drawable.ujet_agent_sample)
            is AgentChatMessage2 -> ChatHeaderConfig(
                    chatMessage.displayName,
                    ujetStyle.primaryColor, chatMessage.avatarUrl,
                    R.drawable.ujet_agent_sample)
            is AgentEvent -> ChatHeaderConfig(
                    chatMessage.agentTitle,
                    ujetStyle.primaryColor, chatMessage.agent?.avatarUrl,
                    R.drawable.ujet_agent_sample)

            is VirtualAgentMessage -> ChatHeaderConfig(
                    chatMessage.virtualAgent?.name,
                    ujetStyle.primaryColor, chatMessage.virtualAgent?.avatarUrl,
                    R.drawable.ujet_virtual_agent_default)
            is MediaChatMessage -> ChatHeaderConfig(
                    chatMessage.displayName,
                    ujetStyle.primaryColor, chatMessage.agent?.avatarUrl,
                    R.drawable.ujet_virtual_agent_default)
            is ChatMessageItem -> ChatHeaderConfig(
                    chatMessage.displayName,
                    ujetStyle.primaryColor, chatMessage.agent?.avatarUrl,
                    R.drawable.ujet_virtual_agent_default)
            is VirtualAgentFileMessage -> ChatHeaderConfig(
                    chatMessage.displayName,
                    ujetStyle.primaryColor, chatMessage.scheduledSlot?.avatarUrl,
                    R.drawable.ujet_virtual_agent_default)
            else -> throw IllegalArgumentException("Invalid message passed into getHeaderConf(): $chatMessage")
        }

        val avatarBackground = view.requireViewById<View>(R.id.agent_avatar_background)
        val agentAvatar = view.requireViewById<View>(R.id.agent_avatar) as ImageView

        if (showAvatar) {
            avatarBackground.visibility = View.VISIBLE
            agentAvatar.visibility = View.VISIBLE

            // Hiding the border uses a fully transparent color, so the SRC_IN filter makes the
            // border background invisible while the view keeps its space.
            val borderColor = if (ujetStyle.config.hideAvatarBorder) {
                Color.argb(0, 0, 0, 0)
            } else {
                config.avatarBorderColor
            }
            avatarBackground.background.setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(borderColor, BlendModeCompat.SRC_IN))
            AndroidUtils.applyAvatarStyle(ujetStyle, agentAvatar)
            val avatarUrl = config.avatarUrl
            val defaultAvatarRes = config.defaultAvatarDrawable
            val textColor = ujetStyle.primaryColor

            agentAvatar.visibility = View.VISIBLE
            // With no URL, the local default drawable is shown, tinted with the primary color.
            // With a URL, the color filter is cleared first, since a recycled view may still carry
            // that tint, and the remote image loads with no placeholder.
            if (avatarUrl.isNullOrEmpty()) {
                agentAvatar.setImageResource(defaultAvatarRes)
                agentAvatar.colorFilter =
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_IN)
            } else {
                agentAvatar.colorFilter = null
                ImageRequestBuilder2.factory.with(agentAvatar.context)
                        .setUrl(avatarUrl)
                        .setPlaceholder(0)
                        .into(agentAvatar)
            }
        } else {
            avatarBackground.visibility = View.GONE
            agentAvatar.visibility = View.GONE
        }
        // The name follows the same showAvatar flag, so it appears only on a group's first row.
        bindAgentName(view, config.agentName, showAvatar)
    }

    /**
     * Shared binding for document rows: file name, type icon, timestamp and agent name, plus a tap
     * on the container that opens the file.
     */
    private fun bindDocumentMessage(view: View, transcript: AgentMediaMessage, name: String?, showAvatar: Boolean, showTimestamp: Boolean) {
        val fileContainer = view.requireViewById<View>(R.id.document_container)
        fileContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // mediaFile is read at tap time. Any failure to start the activity, such as no app
                // handling the URL, is logged instead of thrown.
                val file = transcript.mediaFile
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(file.url)))
                } catch (ex: Exception) {
                    Logger.error(ex, ex.message)
                }
            }
        })
        val fileName = view.requireViewById<View>(R.id.file_name) as TextView
        fileName.text = transcript.mediaFile.filename
        bindTimestamp(view, transcript, showTimestamp)

        val fileIcon: ImageView = view.requireViewById<View>(R.id.file_icon) as ImageView
        val fileType = transcript.mediaFile.type
        // Maps the attachment type to an icon; any type not listed here gets the generic file
        // icon.
        val iconResId = when (fileType) {
            Attachment.AttachmentType.Doc -> R.drawable.ujet_file_doc
            Attachment.AttachmentType.Excel -> R.drawable.ujet_file_excel
            Attachment.AttachmentType.PPT -> R.drawable.ujet_file_ppt
            Attachment.AttachmentType.PDF -> R.drawable.ujet_file_pdf
            Attachment.AttachmentType.Video -> R.drawable.ujet_file_video
            Attachment.AttachmentType.Audio -> R.drawable.ujet_file_audio
            else -> R.drawable.ujet_file_generic
        }
        fileIcon.setImageResource(iconResId)
        bindAgentName(view, name, showAvatar)
    }

    /**
     * Used for system lines and as the fallback row. The text is parsed as HTML in legacy mode, so
     * markup such as links is rendered, and both text and link colors use the secondary text
     * color.
     */
    private fun inflateNotification(text: String, convertView: View?, parent: ViewGroup?): View {
        val view = getOrInflateView(convertView, R.layout.ujet_view_chat_message_notification, parent)
        val textView = view.requireViewById<View>(R.id.message) as TextView
        textView.setTextColor(ujetStyle.secondaryTextColorForMode)
        textView.setLinkTextColor(ujetStyle.secondaryTextColorForMode)
        textView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        return view
    }

    /**
     * Picks one rendering, in this order: HTML when sanitize changed the text and the message has
     * no link template; a template-parsed spannable when it has one; auto-linked text when
     * AndroidUtils.isUrl accepts the message; plain text otherwise. A message with a template
     * never takes the HTML path, even if sanitize would change it.
     */
    private fun setMessageText(textView: MarkdownTextView, message: String) {
        val sanitized = MarkdownConverter.sanitize(message)
        if (sanitized != message && !LinkTemplates.parser.hasTemplate(message)) {
            // Provide markdown support
            textView.setHtml(sanitized)
        } else if (LinkTemplates.parser.hasTemplate(message)) {
            val spannable = LinkTemplates.parser.parse(message, context.applicationContext, null)
            textView.text = spannable
            textView.isClickable = true
        } else if (AndroidUtils.isUrl(message)) {
            AndroidUtils.setTextWithLinks(textView, message, null)
        } else {
            textView.text = message
        }
    }

    /**
     * Hidden when the avatar is hidden. The name text is shown only while dataSource is not
     * empty; otherwise the view is INVISIBLE, which keeps its space so the header height does
     * not change.
     */
    private fun bindAgentName(v: View, name: String?, showIcon: Boolean) {
        // Layouts without an agent_name view are left untouched.
        val nameView = v.findViewById<View>(R.id.agent_name) as TextView? ?: return
        nameView.visibility = if (!showIcon) {
            View.GONE
        } else if (dataSource?.isEmpty == false) {
            nameView.setTextColor(ujetStyle.secondaryTextColorForMode)
            nameView.text = name
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * Inflates without attaching to parent, as adapter rows must be. A non-null convertView is
     * returned as is, which relies on getItemViewType having matched it to resId's layout.
     */
    private fun getOrInflateView(convertView: View?, resId: Int, parent: ViewGroup?): View {
        return convertView ?: LayoutInflater.from(context).inflate(resId, parent, false)
    }

    /**
     * Flags are rebuilt before notifying, so the redraw reads the new grouping. With skipNotify
     * set, the flags change but rows already on screen keep their old state until the next redraw.
     */
    override fun dismiss() {
        rebuildFlags()
        if (!skipNotify) notifyDataSetChanged()
    }

    /**
     * A new group starts when the message comes more than SAME_AVATAR_THRESHOLD (180,000 ms, three
     * minutes) after the group's first message, or when its agent differs by equals. Example: a
     * group starting at 1,000,000 ms and a message at 1,200,000 ms give 200,000 > 180,000, so a
     * new group starts.
     */
    private fun shouldShowHeader(currentMessage: ChatMessage, lastTimestamp: Long, lastId: Agent?): Boolean {
        return (currentMessage.timestamp.time - lastTimestamp) > SAME_AVATAR_THRESHOLD || currentMessage.agent != lastId
    }

    /**
     * Walks the rows once, keeping the start time and agent of the current group. Time is measured
     * from the group's first message, not from the previous row, so messages 60,000 ms apart at 0,
     * 60k, 120k, 180k and 240k split at 240k: 180k is not greater than 180,000, but 240k is.
     * Example with one agent at 1,000,000, 1,060,000 and 1,300,000 ms: row 0 gets START, row 1
     * gets END because row 2 is 300,000 ms after row 0, and row 2 gets START and END.
     */
    private fun rebuildFlags() {
        messageFlags.clear()
        val count = dataSource?.count ?: 0
        var lastId: Agent? = null
        var lastTimestamp = 0L
        for (position in 0 until count) {
            val flags = EnumSet.noneOf(ScrollEdge::class.java)
            // A null row is skipped without storing an entry, so getView shows its avatar and
            // timestamp. A null next row below also leaves the current row without an entry.
            val current = dataSource?.getItem(position) ?: continue

            if (shouldShowHeader(current, lastTimestamp, lastId)) {
                flags.add(ScrollEdge.START)
                lastTimestamp = current.timestamp.time
                lastId = current.agent
            }
            // The last row always closes its group.
            if (position == count - 1) {
                flags.add(ScrollEdge.END)
            } else {
                val next = dataSource?.getItem(position + 1) ?: continue
                // Tests the next row with the state it would meet, so END lands on the row just
                // before the next START.
                if (shouldShowHeader(next, lastTimestamp, current.agent)) {
                    flags.add(ScrollEdge.END)
                }
            }
            messageFlags.put(position, flags)
        }
    }

    /**
     * State shared by all adapter instances: the grouping window and the class-to-view-type table.
     */
    companion object {
        // Messages further apart than this (in milliseconds) start a new group
        private const val SAME_AVATAR_THRESHOLD = 180000L

        /**
         * Keys are matched by exact runtime class. Classes with the same value share recycled
         * views and so must be drawn with one layout; VirtualAgentMessage, ButtonsMessage and
         * VirtualAgentDeflectionMessage all use 5. Values run from 0 to 13 and must differ from
         * the map size, which getItemViewType uses as the fallback type.
         */
        val messageTypes: HashMap<KClass<out ChatMessage>, Int> = hashMapOf(
                AgentChatMessage::class to 0,
                AgentTextMessage::class to 1,
                TextChatMessage::class to 2,
                AgentPhotoMessage::class to 3,
                VideoMessage::class to 4,
                VirtualAgentMessage::class to 5,
                ButtonsMessage::class to 5,
                VirtualAgentDeflectionMessage::class to 5,
                AgentAttachmentMessage::class to 6,
                AgentChatMessage2::class to 7,
                ChatMessageItem::class to 8,
                MediaChatMessage::class to 9,
                ChatEndedMessage::class to 10,
                AgentAttachmentMessage2::class to 11,
                AgentEvent::class to 12,
                VirtualAgentFileMessage::class to 13
        )
    }
}

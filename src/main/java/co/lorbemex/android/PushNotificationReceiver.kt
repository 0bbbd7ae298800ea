/*
 * Turns chat push broadcasts into PushListener calls. The receiver reads the noti_type extra. For
 * each known type it checks that chat_id is positive and that any required message or channel SID
 * is non-empty before calling the listener, and a failed check only logs a warning. Types that
 * start with request_ are smart action requests keyed by comm_id, and any other type is logged as
 * unknown. With no listener set, valid pushes are dropped without a log.
 */
package co.lorbemex.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

class PushNotificationReceiver {
    interface PushListener {
        fun onChatTransferred(chatId: Int, agentId: Int)

        fun onCustomMessage(chatId: Int, message: String?)

        fun onChatDismissedPush(chatId: Int, message: String?)

        fun onChatAssignedPush(chatId: Int, message: String?)

        fun onChatMessageSent(chatId: Int, message: String?)

        fun onChannelCreated(chatId: Int, channelSid: String?)

        fun onChatEndedPush(chatId: Int, message: String?)

        fun onSmartActionPushed(
            chatId: Int,
            smartActionId: Int,
            type: MediaRequestType?,
            message: String?
        )
    }

    /**
     * Each dispatch uses ?., so a null listener drops the push with no warning.
     */
    var listener: PushListener? = null

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent with no extras returns at once without a warning, while one with no
            // noti_type is logged.
            val extras: Bundle = intent.extras ?: return
            val type: String? = extras.getString("noti_type")
            if (type == null) {
                Logger.warning("Invalid chat push: %s", intent)
                return
            }
            when (type) {
                "transferred" -> {
                    // agent_id is passed on unchecked; only chat_id must be positive.
                    val chatId = AndroidUtils.getInt(extras, "chat_id")
                    val agentId = AndroidUtils.getInt(extras, "agent_id")
                    if (chatId > 0) {
                        listener?.onChatTransferred(chatId, agentId)
                        return
                    }
                    Logger.warning("No chat id in push chat_transferred")
                    return
                }
                "custom" -> {
                    val chatId = AndroidUtils.getInt(extras, "chat_id")
                    val message = extras.getString("message")
                    if (chatId <= 0) {
                        Logger.warning("No chat id in push custom")
                        return
                    }
                    // An empty string fails the same way as a missing message.
                    if (message.isNullOrEmpty()) {
                        Logger.warning("No message in push custom")
                        return
                    }
                    listener?.onCustomMessage(chatId, message)
                    return
                }
                "chat_ended" -> {
                    val chatId = AndroidUtils.getInt(extras, "chat_id")
                    val message = extras.getString("message")
                    if (chatId <= 0) {
                        Logger.warning("No chat id in push chat_ended")
                        return
                    }
                    if (message.isNullOrEmpty()) {
                        Logger.warning("No message in push chat_ended")
                        return
                    }
                    listener?.onChatEndedPush(chatId, message)
                    return
                }
                "chat_channel_created" -> {
                    val chatId = AndroidUtils.getInt(extras, "chat_id")
                    val channelSid = extras.getString("channel_sid")
                    if (chatId <= 0) {
                        Logger.warning("No chat id in push chat_channel_created")
                        return
                    }
                    if (channelSid.isNullOrEmpty()) {
                        Logger.warning("No channel sid in push chat_channel_created")
                        return
                    }
                    listener?.onChannelCreated(chatId, channelSid)
                    return
                }
                "chat_dismissed" -> {
                    // The listener gets a localized string from resources instead of a message
                    // from the push.
                    val chatId = AndroidUtils.getInt(extras, "chat_id")
                    if (chatId > 0) {
                        listener?.onChatDismissedPush(
                            chatId,
                            context.getString(R.string.ujet_push_chat_dismissed)
                        )
                        return
                    }
                    Logger.warning("No chat id in push chat_dismissed")
                    return
                }
                "chat_assigned" -> {
                    val chatId = AndroidUtils.getInt(extras, "chat_id")
                    val message = extras.getString("message")
                    if (chatId <= 0) {
                        Logger.warning("No chat id in push chat_assigned")
                        return
                    }
                    if (message.isNullOrEmpty()) {
                        Logger.warning("No chat message in push chat_assigned")
                        return
                    }
                    listener?.onChatAssignedPush(chatId, message)
                    return
                }
                "chat_message_sent" -> {
                    val chatId = AndroidUtils.getInt(extras, "chat_id")
                    val message = extras.getString("message")
                    if (chatId <= 0) {
                        Logger.warning("No chat id in push chat_message_sent")
                        return
                    }
                    if (message.isNullOrEmpty()) {
                        Logger.warning("No chat message in push chat_message_sent")
                        return
                    }
                    listener?.onChatMessageSent(chatId, message)
                    return
                }
            }
            // Smart action requests come as "request_<type>"
            if (type.startsWith("request_")) {
                // Here comm_id, not chat_id, is the ID that must be positive, and it is passed as
                // the listener's chatId; smart_action_id is passed unchecked.
                val commId = AndroidUtils.getInt(extras, "comm_id")
                val smartActionId = AndroidUtils.getInt(extras, "smart_action_id")
                val message = extras.getString("message")
                val requestType: MediaRequestType? = MediaRequestType.fromValue(type)
                // The checks run in order, and only the first one that fails is logged.
                if (commId <= 0) {
                    Logger.warning("No chat id in push %s", type)
                } else if (requestType == null) {
                    Logger.warning("No smart action type in push %s", type)
                } else if (message.isNullOrEmpty()) {
                    Logger.warning("No message in push %s", type)
                } else {
                    listener?.onSmartActionPushed(commId, smartActionId, requestType, message)
                }
            } else {
                Logger.warning("Unknown chat push type: %s", type)
            }
        }
    }
}

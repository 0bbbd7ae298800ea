/*
 * Turns call push broadcasts into PushListener calls. The receiver reads the type from
 * ujet_noti_type, or from noti_type when that is absent. It then checks, in order, the exact types
 * connect_call, participant_left and transferred, then the prefixes request_ and call_, then
 * barge. A type that passes no test is logged. Each branch needs a positive call id; request_
 * types read it from comm_id, and the others read it from call_id. A push that fails its check is
 * logged and dropped. With no listener set, pushes are still parsed but nothing is called.
 */
package co.lorbemex.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PushNotificationHandler {
    val pushReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent without extras is ignored without logging.
            val extras = intent.extras ?: return
            val type = extras.getString("ujet_noti_type") ?: extras.getString("noti_type")
            if (type == null) {
                Logger.warning("Invalid call push: %s", intent)
                return
            }

            if (type == "connect_call") {
                val callId = AndroidUtils.getInt(extras, "call_id")
                if (callId > 0) {
                    listener?.onConnectCall(callId)
                } else {
                    Logger.warning("No call id in push %s", type)
                }
            } else if (type == "participant_left") {
                val callId = AndroidUtils.getInt(extras, "call_id")
                // participantId is not checked and is passed on as read.
                val participantId = AndroidUtils.getInt(extras, "participant_id")
                if (callId > 0) {
                    listener?.onParticipantLeft(callId, participantId)
                } else {
                    Logger.warning("No call id in push %s", type)
                }
            } else if (type == "transferred") {
                val callId = AndroidUtils.getInt(extras, "call_id")
                if (callId > 0) {
                    listener?.onCallTransferred(callId)
                } else {
                    Logger.warning("No call id in push %s", type)
                }
            } else if (type.startsWith("request_")) {
                val callId = AndroidUtils.getInt(extras, "comm_id")
                val smartActionId = AndroidUtils.getInt(extras, "smart_action_id")
                // The whole type, prefix included, is looked up, and a null result stops the
                // request.
                val action = MediaRequestType.fromValue(type)
                if (callId > 0 && action != null) {
                    listener?.onSmartActionRequested(
                        callId,
                        smartActionId,
                        action,
                        extras.getString("message")
                    )
                } else {
                    Logger.warning("No call id or smart action type in push %s", type)
                }
            } else if (type.startsWith("call_")) {
                val callId = AndroidUtils.getInt(extras, "call_id")
                // The prefix is cut before the lookup, so "call_ended" looks up "ended".
                val statusValue = type.substring("call_".length)
                val statusType = CallStatus.fromValue(statusValue)
                if (callId > 0 && statusType != null) {
                    listener?.onCallStatusChanged(callId, statusType)
                } else {
                    Logger.warning("No call id or status in push %s", type)
                }
            } else if (type.equals("barge")) {
                // This id arrives as a string. A missing id is dropped silently, and a non-numeric
                // one is refused like a non-positive one.
                val callId = extras.getString("call_id")
                if (callId != null) {
                    if ((callId.toIntOrNull() ?: 0) > 0) {
                        // parseInt is reached only after toIntOrNull has parsed the same string,
                        // so it cannot throw here; "12" gives 12.
                        listener?.onBargeIn(Integer.parseInt(callId), extras.getString("message"))
                    } else {
                        Logger.warning("No call id in push %s", type)
                    }
                }
            } else {
                // Reached by any type outside the listed names and prefixes.
                Logger.warning("Unknown call push type: %s", type)
            }
        }
    }

    interface PushListener {
        fun onCallTransferred(callId: Int)
        fun onParticipantLeft(callId: Int, participantId: Int)
        fun onSmartActionRequested(
            callId: Int,
            smartActionId: Int,
            action: MediaRequestType,
            message: String?
        )

        fun onCallStatusChanged(callId: Int, status: CallStatus)
        fun onBargeIn(callId: Int, message: String?)
        fun onConnectCall(callId: Int)
    }

    var listener: PushListener? = null
}

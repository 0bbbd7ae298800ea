package co.lorbemex.android

import com.twilio.conversations.ErrorInfo
import com.twilio.conversations.StatusListener

/**
 * Logs how a conversation call ended: successMsg on success, failMsg followed by the error's
 * message on failure.
 */
open class ConversationCallback(private val successMsg: String, private val failMsg: String) : StatusListener {
    override fun onSuccess() {
        Logger.debug(successMsg)
    }

    override fun onError(errorInfo: ErrorInfo) {
        Logger.warning("%s%s", failMsg, errorInfo.message)
    }
}

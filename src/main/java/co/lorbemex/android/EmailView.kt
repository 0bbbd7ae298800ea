/*
 * The e-mail screen's side of the presenter contract. The presenter pushes text, warnings,
 * attachment state and dialogs through it, and asks hasMessageText before leaving.
 */
package co.lorbemex.android

import java.util.HashMap

/**
 * What the e-mail presenter shows on its screen (EmailFragment).
 */
interface EmailView {
    fun setEndUserName(endUserName: String)
    fun setEndUserEmail(endUserEmailId: String)
    fun showMaxLengthWarning(max: Int, size: Int)
    fun hideMaxLengthWarning()
    fun showEmailError()
    fun showInstructionMessage(instructionMessage: String)
    fun openCsatScreen()
    fun refreshAttachments()
    fun openMediaSourceDialog()
    /**
     * The presenter passes (true, false) to confirm dropping typed text, (false, true) after a
     * send and (false, false) when sending failed.
     */
    fun showResultDialog(isDismissChecked: Boolean, isSent: Boolean)
    fun closeScreen(withResult: Boolean)
    fun stopChatService()
    fun hasMessageText(): Boolean
    /**
     * Sizes are in megabytes. For example, files of 5 and 3 MB give 17.0 of 25.0 with count 2.
     */
    fun updateAttachmentInfo(totalAvailableSize: Double, maxSize: Double, attachmentCount: Int)
    fun setAddAttachmentVisible(isVisible: Boolean)
    fun setAttachmentMissingVisible(isVisible: Boolean)
    fun setSendEnabled(enabled: Boolean)
    fun showSendProgress()
    fun hideSendProgress()
    fun updateMessageLayout()
    fun onEmailClicked(eventData: HashMap<String, Any>)
    fun onEmailSubmitted(eventData: HashMap<String, Any>)
    fun finish()
    fun isActive(): Boolean
}

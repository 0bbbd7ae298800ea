package co.lorbemex.android

import android.content.Context

/**
 * The e-mail form's presenter, as EmailFragment and its dialog results call it.
 */
interface EmailPresenter {
    fun start()
    fun destroy()
    fun isValidEmail(email: String): Boolean
    fun onEmailInputFinished(email: String)
    fun onMessageChanged(message: String)
    fun onMessageInputFinished()
    fun getAttachmentCount(): Int
    fun getAttachment(index: Int): Attachment?
    fun removeAttachment(attachment: Attachment)
    fun onAddAttachmentClicked()
    /** The media source dialog confirmed: the attachments it selected are taken up. */
    fun onDialogConfirmed()
    fun sendEmail(context: Context, email: String, message: String, name: String)
    fun onExitClicked()
    fun onHomeClicked()
    fun close()
}

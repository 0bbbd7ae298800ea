package co.lorbemex.android

import android.content.Context
import android.util.Patterns
import co.lorbemex.android.data.LocalRepository
import java.util.HashMap

/**
 * The e-mail form: up to MAX_ATTACHMENTS photos or videos (those the media source dialog leaves
 * Selected in the upload repository), a message of at most MAX_MESSAGE_LENGTH characters, sent
 * through EmailSender with the selected menu (InternalDataStore's menu_id) and the user's language.
 */
internal class EmailPresenterImpl(
    private val context: Context,
    private val view: EmailView,
    private val taskRunner: TaskRunner,
    private val uploadRepository: UploadRepository,
    private val localRepository: LocalRepository,
    private val emailSender: EmailSender,
    private val customerEmail: String?,
    private val deflectionType: String?
) : EmailPresenter {

    private val attachments = mutableListOf<Attachment>()
    private var message = ""
    private var emailSent = false
    private var clickReported = false

    private val menuId: Int
        get() = InternalDataStore.getPreferences(context).getInt("menu_id", 0)

    private val language: String
        get() = localRepository.userPreferredLanguage ?: "en"

    override fun start() {
        if (!clickReported) {
            clickReported = true
            view.onEmailClicked(eventData())
        }
        takeSelectedAttachments()
    }

    override fun destroy() {
        attachments.clear()
    }

    override fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    override fun onEmailInputFinished(email: String) {
        // The view words the warning and hides it again for a valid address.
        view.showEmailError()
    }

    override fun onMessageChanged(message: String) {
        this.message = message
        if (message.length > MAX_MESSAGE_LENGTH) {
            view.showMaxLengthWarning(MAX_MESSAGE_LENGTH, message.length)
        } else {
            view.hideMaxLengthWarning()
        }
        view.setSendEnabled(message.isNotBlank() && message.length <= MAX_MESSAGE_LENGTH)
    }

    override fun onMessageInputFinished() {
        view.updateMessageLayout()
    }

    override fun getAttachmentCount(): Int = attachments.size

    override fun getAttachment(index: Int): Attachment? = attachments.getOrNull(index)

    override fun removeAttachment(attachment: Attachment) {
        attachments.remove(attachment)
        uploadRepository.attachments.remove(attachment)
        showAttachments()
    }

    override fun onAddAttachmentClicked() {
        if (attachments.size < MAX_ATTACHMENTS) {
            view.openMediaSourceDialog()
        }
    }

    override fun onDialogConfirmed() {
        takeSelectedAttachments()
    }

    /** Takes up the selected photos and videos while fewer than MAX_ATTACHMENTS are attached. */
    private fun takeSelectedAttachments() {
        val selected = uploadRepository.getAttachments(Attachment.AttachmentStatus.Selected)
        for (attachment in selected) {
            val type = attachment.type
            if (type != Attachment.AttachmentType.Photo && type != Attachment.AttachmentType.Video) continue
            if (attachment in attachments) continue
            if (attachments.size >= MAX_ATTACHMENTS) {
                // One over the limit is not kept for this form.
                uploadRepository.attachments.remove(attachment)
                continue
            }
            attachments.add(attachment)
        }
        showAttachments()
    }

    private fun showAttachments() {
        val usedMb = attachments.sumOf { (it.getFile()?.length() ?: 0L).toDouble() } / (1024 * 1024)
        view.updateAttachmentInfo(MAX_SIZE_MB - usedMb, MAX_SIZE_MB, attachments.size)
        view.setAddAttachmentVisible(attachments.size < MAX_ATTACHMENTS)
        view.refreshAttachments()
    }

    override fun sendEmail(context: Context, email: String, message: String, name: String) {
        if (!isValidEmail(email)) {
            view.showEmailError()
            return
        }
        if (message.isBlank()) {
            view.updateMessageLayout()
            return
        }
        // A file removed since it was picked cannot go out with the e-mail.
        val missing = attachments.filter { it.getFile() == null }
        view.setAttachmentMissingVisible(missing.isNotEmpty())
        if (missing.isNotEmpty()) {
            attachments.removeAll(missing)
            showAttachments()
            return
        }
        view.showSendProgress()
        val request = EmailSender.EmailRequestData(email, message, name, menuId.toString(), language,
            attachments.toTypedArray())
        taskRunner.executeWithCallback(emailSender, request,
            object : UseCase.UseCaseCallback<EmailSender.EmailResultHolder> {
                override fun onSuccess(response: EmailSender.EmailResultHolder) {
                    emailSent = true
                    localRepository.isEmailSent = true
                    view.hideSendProgress()
                    view.onEmailSubmitted(eventData())
                    view.showResultDialog(false, true)
                }

                override fun onError() {
                    view.hideSendProgress()
                    view.showResultDialog(false, false)
                }
            })
    }

    override fun onExitClicked() {
        leave()
    }

    override fun onHomeClicked() {
        leave()
    }

    /** With a message typed, the user is asked before it is dropped. */
    private fun leave() {
        if (view.hasMessageText()) {
            view.showResultDialog(true, false)
        } else {
            view.closeScreen(false)
        }
    }

    override fun close() {
        // A sent e-mail goes on to the rating.
        if (emailSent) {
            view.openCsatScreen()
        }
        view.closeScreen(true)
    }

    private fun eventData(): HashMap<String, Any> {
        val data = HashMap<String, Any>()
        data["menu_id"] = menuId
        data["language"] = language
        customerEmail?.let { data["to_email"] = it }
        deflectionType?.let { data["deflection_type"] = it }
        return data
    }

    companion object {
        const val MAX_ATTACHMENTS = 5
        const val MAX_MESSAGE_LENGTH = 2000
        const val MAX_SIZE_MB = 25.0
    }
}

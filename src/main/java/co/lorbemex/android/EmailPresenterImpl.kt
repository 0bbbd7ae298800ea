package co.lorbemex.android

import android.content.Context
import android.util.Patterns
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.data.LocalRepository
import java.util.HashMap

/**
 * The e-mail form: up to MAX_ATTACHMENTS photos or videos (those the media source dialog leaves
 * Selected in the upload repository), a message of at most MAX_MESSAGE_LENGTH characters, sent
 * through EmailSender with the selected menu (loaded by CompanyMenuCallback, with its e-mail
 * channel's instruction) and the user's language.
 */
internal class EmailPresenterImpl(
    private val context: Context,
    @JvmField val view: EmailView,
    private val taskRunner: TaskRunner,
    private val uploadRepository: UploadRepository,
    private val localRepository: LocalRepository,
    private val emailSender: EmailSender,
    private val getSelectedMenu: MenuUseCase2,
    private val customerEmail: String?,
    private val deflectionType: String?
) : EmailPresenter {

    private val attachments = mutableListOf<Attachment>()
    private var message = ""
    private var emailSent = false
    private var clickReported = false
    private var menuLoaded = false
    private var endUserShown = false
    /** The e-mail is the menu's only channel (and deflection is off). */
    private var emailOnly = false

    @JvmField var selectedMenu: Menu? = null
    @JvmField var selectedMenuId = 0

    private val language: String
        get() = localRepository.userPreferredLanguage ?: "en"

    override fun start() {
        // The form starts with the signed-in end user's name and e-mail (SaveEndUserUseCase keeps them).
        if (!endUserShown) {
            endUserShown = true
            taskRunner.executeWithCallback(Injection.provideGetEndUser(context), EndUserResponses.RequestValues(),
                object : UseCase.UseCaseCallback<EndUserResponses.EndUserResult> {
                    override fun onSuccess(response: EndUserResponses.EndUserResult) {
                        response.endUser.name?.let { view.setEndUserName(it) }
                        view.setEndUserEmail(response.endUser.email)
                    }

                    override fun onError() {}
                })
        }
        if (!menuLoaded) {
            taskRunner.executeWithCallback(getSelectedMenu,
                MenuUseCase2.MenuParams(Injection.getContextPreferences(context).cachedCompanyId),
                CompanyMenuCallback(this) as UseCase.UseCaseCallback<UseCase.ResponseValue>)
        }
        takeSelectedAttachments()
    }

    /** The e-mail-clicked event, once the selected menu is known (CompanyMenuCallback). */
    fun reportEmailClicked() {
        if (!clickReported) {
            clickReported = true
            view.onEmailClicked(eventData())
        }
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
        val request = EmailSender.EmailRequestData(email, message, name, selectedMenuId.toString(), language,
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

    /**
     * With a message typed, the user is asked before it is dropped. With the e-mail the menu's only
     * channel the SDK's screen ends, since going back would open the form again.
     */
    private fun leave() {
        if (view.hasMessageText()) {
            view.showResultDialog(true, false)
        } else {
            view.closeScreen(emailOnly)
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
        data["menu_id"] = selectedMenuId
        data["language"] = language
        customerEmail?.let { data["to_email"] = it }
        deflectionType?.let { data["deflection_type"] = it }
        return data
    }

    companion object {
        @JvmStatic
        fun setLoaded(presenter: EmailPresenterImpl, loaded: Boolean) {
            presenter.menuLoaded = loaded
        }

        @JvmStatic
        fun setEmailOnly(presenter: EmailPresenterImpl, emailOnly: Boolean) {
            presenter.emailOnly = emailOnly
        }

        /** The menu's smart actions that run before its e-mail channel, applied as the channel screen applies them. */
        @JvmStatic
        fun applySmartAction(@Suppress("UNUSED_PARAMETER") presenter: EmailPresenterImpl, setting: PreSessionSmartActionSetting?) {
            setting ?: return
            SmartActionsManager.INSTANCE.applySettings(setting)
            SmartActionsManager.INSTANCE.updateEnabledTypes(setting)
        }

        const val MAX_ATTACHMENTS = 5
        const val MAX_MESSAGE_LENGTH = 2000
        const val MAX_SIZE_MB = 25.0
    }
}

/*
 * Fragment screen that collects a name, an email address, a message and up to five attachments,
 * and hands them to an EmailPresenter for sending. onCreate reads the arguments set by
 * newInstance, builds the presenter with its repositories and sender, registers the network
 * monitor and listens for dialog results under one request key. onCreateView inflates and styles
 * the views and caches them in nullable fields, which onDestroyView clears again. The presenter
 * drives the screen through the EmailView methods (warnings, attachment slots, send-button state,
 * result dialogs), while text edits, focus loss, the add icon and the send button call back into
 * the presenter.
 */
package co.lorbemex.android

import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.clean.presentation.email.EmailAlertDialogFragment
import co.lorbemex.android.clean.presentation.media.source.MediaSourceDialogFragment
import co.lorbemex.android.common.ui.AutoResizeTextView
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.service.UjetChatService

import java.util.HashMap
import java.util.Locale

/**
 * Acts as the passive view for EmailPresenterImpl: the presenter gets this fragment in its
 * constructor and calls the overrides below, and this class holds no validation or sending logic
 * of its own.
 */
class EmailFragment : BaseFragment(), EmailView {

    /**
     * Created in onCreate and left null if no activity is available then; every use goes through a
     * safe call, so presenter calls made before that point are skipped.
     */
    var presenter: EmailPresenter? = null

    /**
     * The view fields below are assigned in onCreateView and set back to null in onDestroyView, so
     * presenter callbacks that arrive outside that window only touch null fields and do nothing.
     */
    var instructionView: AutoResizeTextView? = null
    var maxLengthWarning: TextView? = null
    var emailWarning: TextView? = null
    var messageWarning: TextView? = null
    var sizeLimitText: TextView? = null
    var attachmentText: TextView? = null
    var attachmentMissingWarning: TextView? = null
    var sendButton: FancyButton? = null
    var nameEditText: EditText? = null
    var emailEditText: EditText? = null
    var messageEditText: EditText? = null
    var addAttachmentIcon: ImageView? = null
    /**
     * Fixed order of five slots: slot index i shows the presenter's attachment i in
     * refreshAttachments.
     */
    var attachmentLayouts: Array<RelativeLayout>? = null
    /**
     * Both values come from the arguments in onCreate and are passed into the presenter
     * constructor, so changing them afterwards does not reach the presenter.
     */
    var customerEmail: String? = null
    var deflectionType: String? = null

    /**
     * Registered in onCreate and unregistered in onDestroy; the send button's click handler reads
     * its isRegistered flag to choose between the no-network alert and sending.
     */
    val networkMonitor = NetworkMonitor()

    override fun setEndUserName(endUserName: String) {
        nameEditText?.setText(endUserName)
    }

    override fun setEndUserEmail(endUserEmailId: String) {
        emailEditText?.setText(endUserEmailId)
    }

    override fun showMaxLengthWarning(max: Int, size: Int) {
        // Both numbers are turned into strings and passed in the order max, then size, so the
        // format string must take two string arguments in that order.
        val message = String.format(getString(R.string.ujet_text_limit),
            max.toString(), size.toString())
        maxLengthWarning?.text = message
        maxLengthWarning?.visibility = View.VISIBLE
    }

    override fun hideMaxLengthWarning() {
        maxLengthWarning?.visibility = View.GONE
    }

    /**
     * The text is chosen by whether the field is empty, but visibility is decided separately by
     * the presenter's isValidEmail, so a valid address keeps the warning hidden; a null presenter
     * makes the comparison false and shows it.
     */
    override fun showEmailError() {
        if (TextUtils.isEmpty(emailEditText?.text.toString())) {
            emailWarning?.text = getString(R.string.ujet_email_email_input_error_empty)
        } else {
            emailWarning?.text = getString(R.string.ujet_email_email_input_error_invalid)
        }
        emailWarning?.visibility = if (presenter?.isValidEmail(emailEditText?.text.toString()) == true) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun showInstructionMessage(instructionMessage: String) {
        instructionView?.text = instructionMessage
        instructionView?.visibility = View.VISIBLE
    }

    override fun openCsatScreen() {
        // Returns quietly when detached; isAdded is checked as well so the activity is not started
        // for a fragment that is no longer added.
        val activity = activity ?: return
        if (isAdded) {
            UjetCsatActivity.start(activity)
        }
    }

    /**
     * Metrics of the default display, or null while the fragment is not attached.
     */
    val screenMetrics: DisplayMetrics?
        get() {
            // A new DisplayMetrics is built on every read; if the window manager or display is
            // missing, the object is returned with its fields still at zero.
            if (activity == null || !this.isAdded) return null
            val metrics = DisplayMetrics()
            val display = activity?.windowManager?.defaultDisplay
            display?.getMetrics(metrics)
            return metrics
        }

    /**
     * Sizes every slot's thumbnail from the screen metrics, then shows the slots that have an
     * attachment and hides the rest.
     */
    override fun refreshAttachments() {
        attachmentLayouts?.forEachIndexed { index, linearLayout ->
            val thumbnail = linearLayout.findViewById<ImageView>(R.id.imageView)!!
            val removeButton = linearLayout.findViewById<ImageButton>(R.id.removeButton)!!
            val metrics = screenMetrics
            if (metrics != null) {
                // Example: on a 1080 x 1920 screen, width is 1080 / 3.5 = 308.57, truncated to
                // 308, and height is 1920 / 3.5 = 548.57, truncated to 548, then halved to 274.
                thumbnail.layoutParams.width = (metrics.widthPixels / 3.5).toInt()
                thumbnail.layoutParams.height = (metrics.heightPixels / 3.5).toInt() / 2
                thumbnail.requestLayout()
            }
            // A null presenter counts as zero attachments, which hides every slot; if
            // getAttachment returns null for an index below the count, that slot keeps its
            // previous visibility.
            if (index < (presenter?.getAttachmentCount() ?: 0)) {
                presenter?.getAttachment(index)?.let { attachment ->
                    ImageRequestBuilder2.factory.with(activity)
                        .setUrl(attachment.thumbnailFilename)
                        .setCircular(false)
                        .into(thumbnail)
                    // The listener carries both the attachment and this fragment, so a tap on the
                    // slot's remove button can identify which attachment to drop.
                    removeButton.setOnClickListener(ChatItemClickListener(attachment, this))
                    linearLayout.visibility = View.VISIBLE
                }
            } else {
                linearLayout.visibility = View.GONE
            }
        }
    }

    /**
     * The picked source comes back through the fragment result listener registered in onCreate,
     * under REQUEST_KEY with REQUEST_ID_ATTACH_FILE.
     */
    override fun openMediaSourceDialog() {
        val mediaSourceDialogFragment =
            MediaSourceDialogFragment.newInstance(
                REQUEST_KEY,
                REQUEST_ID_ATTACH_FILE
            )
        mediaSourceDialogFragment.show(parentFragmentManager, "MediaSourceDialogFragment")
    }

    /**
     * Builds two rounded drawables that share stroke color, stroke width and corner radius and
     * differ only in fill: the screen background color and a focus color chosen by dark mode. Each
     * call creates new instances, so every input field gets its own state list.
     */
    fun buildInputBackground(): StateListDrawable {
        // Stroke width in pixels, read from a dimension resource so it scales with screen density.
        val bgMask = resources.getDimensionPixelSize(R.dimen.ujet_channel_button_stroke)
        val radius = ujetStyle().buttonRadius
        val backgroundDrawable = ColorResolver.createRoundedDrawable(
            ujetStyle().screenBackgroundColor,
            ujetStyle().pickerSeparatorColor,
            bgMask,
            radius
        )
        val focusedBackgroundDrawable = ColorResolver.createRoundedDrawable(
            if (ujetStyle().isDarkMode) ColorResolver.getColor(
                ujetStyle().context,
                R.color.ujet_text_focus_background_dark
            ) else {
                ColorResolver.getColor(
                    ujetStyle().context,
                    R.color.ujet_text_focus_background
                )
            },
            ujetStyle().pickerSeparatorColor,
            bgMask,
            radius
        )
        // The normal drawable is passed first and the focused one second.
        return ColorResolver.createStateListDrawable(backgroundDrawable, focusedBackgroundDrawable)
    }

    /**
     * Fragment Lifecycle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are set by newInstance(); a fragment built any other way keeps both fields null.
        if (arguments != null) {
            deflectionType = arguments?.getString(EXTRA_DEFLECTION_TYPE)
            customerEmail = arguments?.getString(EXTRA_CUST_EMAIL)
        }
        // Without an activity the method stops here, so the presenter stays null, the network
        // monitor is not registered and no result listener is set.
        val activity = activity ?: return
        val context = activity.applicationContext
        val taskRunner: TaskRunner = Injection.provideUseCaseHandler()
        val uploadRepository: UploadRepository = Injection.provideUploadRepository(activity)
        val repository = LocalRepository.getInstance(activity, UjetConfiguration.instance)

        val apiService = Injection.provideApiManager(activity)
        // The component is created once and stored in a shared static slot; later fragments reuse
        // it and ignore the api service they build.
        if (ApplicationComponent.instance == null) {
            ApplicationComponent.instance = ApplicationComponent(apiService)
        }
        val component = ApplicationComponent.instance
        val emailSender = EmailSender(component)
        presenter = EmailPresenterImpl(
            context,
            this,
            taskRunner,
            uploadRepository,
            repository,
            emailSender,
            Injection.provideGetSelectedMenu(activity),
            customerEmail,
            deflectionType
        )
        networkMonitor.register(activity)
        // The listener is tied to this fragment's lifecycle. The media source dialog and all alert
        // dialogs report under the same REQUEST_KEY and are told apart by their request IDs.
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY,
            this, EmailFragmentResultListener(this))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops any items added earlier, so only the exit item from this menu is
        // shown.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    /**
     * Views marked with !! must exist in the layout or inflation throws; the others are styled
     * only when present and cached even when null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ujet_fragment_email, container,
            false)
        view.setBackgroundColor(ujetStyle().screenBackgroundColor)
        val endUserNameTextView = view.findViewById<TextView>(R.id.end_user_name)!!
        endUserNameTextView.setTextColor(ujetStyle().primaryTextColor)
        val optionalTextView = view.findViewById<TextView>(R.id.optional_text)!!
        optionalTextView.setTextColor(ujetStyle().secondaryTextColorForMode)
        val nameEditTextView = view.findViewById<EditText>(R.id.name_edit_text)
        if (nameEditTextView != null) {
            nameEditTextView.background = buildInputBackground()
            nameEditTextView.setTextColor(ujetStyle().secondaryTextColorForMode)
            nameEditTextView.setHintTextColor(ujetStyle().pickerDisabledColor)
        }
        nameEditText = nameEditTextView

        val endUserEmailTextView = view.findViewById<TextView>(R.id.end_user_email)!!
        endUserEmailTextView.setTextColor(ujetStyle().primaryTextColor)
        val emailEditTextView = view.findViewById<EditText>(R.id.email_edit_text)
        if (emailEditTextView != null) {
            emailEditTextView.background = buildInputBackground()
            emailEditTextView.setTextColor(ujetStyle().secondaryTextColorForMode)
            emailEditTextView.setHintTextColor(ujetStyle().pickerDisabledColor)
            // Losing focus hands the current text to the presenter, which can then call
            // showEmailError.
            emailEditTextView.onFocusChangeListener =
                View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    if (!hasFocus) {
                        presenter?.onEmailInputFinished(emailEditTextView.text.toString())
                    }
                }
        }
        emailEditText = emailEditTextView
        emailWarning = view.findViewById(R.id.email_edit_text_warning)

        val messageTextView = view.findViewById<TextView>(R.id.message_text_view)!!
        messageTextView.setTextColor(ujetStyle().primaryTextColor)
        val message = view.findViewById<AutoResizeTextView>(R.id.instruction_message)
        if (message != null) {
            message.visibility = View.GONE
            message.setTextColor(ujetStyle().secondaryTextColorForMode)
        }
        instructionView = message
        val messageEditTextView = view.findViewById<EditText>(R.id.message_edit_text)
        if (messageEditTextView != null) {
            messageEditTextView.background = buildInputBackground()
            messageEditTextView.setTextColor(ujetStyle().secondaryTextColorForMode)
            messageEditTextView.setHintTextColor(ujetStyle().pickerDisabledColor)
            // Every change forwards the whole current message text, not just the changed part, to
            // the presenter.
            messageEditTextView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int,
                                               count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int,
                                           count: Int) {
                    presenter?.onMessageChanged(charSequence.toString())
                }

                override fun afterTextChanged(editable: Editable) {}
            })
            messageEditTextView.onFocusChangeListener =
                View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    if (!hasFocus) presenter?.onMessageInputFinished()
                }
            // Pre-filled text from the registered TextAttachment provider is applied later through
            // post; the TextWatcher above is already attached, so the presenter also receives it
            // through onMessageChanged.
            val text = ProviderRegistry.get(TextAttachment::class.java).text
            if (!TextUtils.isEmpty(text)) {
                messageEditTextView.post { messageEditTextView.setText(text) }
            }
        }
        messageEditText = messageEditTextView
        messageWarning = view.findViewById(R.id.message_edit_text_warning)
        val maxLengthWarning = view.findViewById<TextView>(R.id.max_length_warning)
        if (maxLengthWarning != null) {
            maxLengthWarning.setTextColor(ujetStyle().secondaryTextColor)
            maxLengthWarning.visibility = View.GONE
        }
        this.maxLengthWarning = maxLengthWarning

        val attachmentText = view.findViewById<TextView>(R.id.attachment_text_view)
        if (attachmentText != null) {
            attachmentText.setTextColor(ujetStyle().primaryTextColor)
        }
        this.attachmentText = attachmentText
        val sizeLimitText = view.findViewById<TextView>(R.id.size_limit_text)
        if (sizeLimitText != null) {
            sizeLimitText.setTextColor(ujetStyle().secondaryTextColorForMode)
        }
        this.sizeLimitText = sizeLimitText
        val attachmentMissingWarning = view.findViewById<TextView>(R.id.attachment_missing_warning)
        if (attachmentMissingWarning != null) {
            attachmentMissingWarning.visibility = View.GONE
        }
        this.attachmentMissingWarning = attachmentMissingWarning

        val sendButton = view.findViewById<FancyButton>(R.id.send_button)
        if (sendButton != null) {
            sendButton.text = getString(R.string.ujet_common_send)
            AndroidUtils.applyButtonStyle(ujetStyle(), sendButton)
            // Starts disabled; only the presenter can enable it through setSendEnabled.
            sendButton.isEnabled = false
            sendButton.setOnClickListener {
                // When the monitor reports isRegistered, the alert is shown and nothing is sent;
                // the presenter gets the email only in the other branch.
                if (networkMonitor.isRegistered) {
                    val string = getString(R.string.ujet_call_network_connection_lost)
                    if (isAdded && !isStateSaved) {
                        EmailAlertDialogFragment.newInstance(REQUEST_KEY,
                            REQUEST_ID_ALERT_NO_NETWORK,
                            getString(R.string.ujet_common_error), string,
                            false, false)
                            .show(parentFragmentManager, "EmailAlertDialogFragment")
                    }
                } else {
                    presenter?.let { presenter ->
                        val context = it.context ?: return@let
                        val name = nameEditText?.text.toString()
                        val email = emailEditText?.text.toString()
                        val message = messageEditText?.text.toString()

                        presenter.sendEmail(context, email, message, name)
                    }
                }
            }
        }
        this.sendButton = sendButton
        // The slot order here defines the attachment index each slot shows in refreshAttachments.
        attachmentLayouts = arrayOf<RelativeLayout>(
            view.findViewById(R.id.attachment_1)!!,
            view.findViewById(R.id.attachment_2)!!,
            view.findViewById(R.id.attachment_3)!!,
            view.findViewById(R.id.attachment_4)!!,
            view.findViewById(R.id.attachment_5)!!)
        val attachmentAddLayout = view.findViewById<RelativeLayout>(R.id.attachment_add)!!
        val addIcon = attachmentAddLayout.findViewById<ImageView>(R.id.imageView)
        if (addIcon != null) {
            // The add icon gets the same width as the thumbnails, screen width / 3.5, and the send
            // button is stretched to the full screen width.
            if (screenMetrics != null) {
                addIcon.layoutParams.width = (screenMetrics?.widthPixels?.div(3.5))?.toInt() ?: 0
                val sendButton = this.sendButton
                if (sendButton != null) {
                    sendButton.layoutParams?.width = screenMetrics?.widthPixels ?: 0
                }
                addIcon.requestLayout()
            }
            addIcon.setOnClickListener { presenter?.onAddAttachmentClicked() }
        }
        addAttachmentIcon = addIcon
        // The add slot reuses the attachment slot layout, so its remove button is hidden.
        val removeButton = attachmentAddLayout.findViewById<ImageButton>(R.id.removeButton)!!
        removeButton.visibility = View.GONE

        // Show home as up so we can get back to the main screen
        setHasOptionsMenu(true)
        // The title is upper-cased with the device's default locale.
        if (activity != null && isAdded) {
            val actionBar = (activity as BaseActivity?)?.supportActionBar
            if (actionBar != null) {
                val title = getString(R.string.ujet_channel_menu_email)
                actionBar.setTitle(title.uppercase(Locale.getDefault()))
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
        }
        // Runs last so that the slots reflect the presenter's current attachments when the view is
        // created again.
        refreshAttachments()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        // Undoes the registration from onCreate; the presenter is destroyed after that but the
        // field is not cleared.
        networkMonitor.unregister()
        presenter?.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the cached views stops this fragment from holding on to a destroyed view tree
        // while it stays on the back stack.
        instructionView = null;
        maxLengthWarning = null;
        attachmentMissingWarning = null
        emailWarning = null
        messageWarning = null
        sizeLimitText = null
        attachmentText = null
        sendButton = null
        nameEditText = null
        emailEditText = null
        messageEditText = null
        addAttachmentIcon = null
        attachmentLayouts = null
    }

    /**
     * Exit and home are passed to the presenter and consumed; any other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ujet_menu_item_exit -> {
                presenter?.onExitClicked()
                return true
            }
            android.R.id.home -> {
                presenter?.onHomeClicked()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so the presenter's start can run several times during one
        // fragment instance.
        presenter?.start()
    }

    /**
     * Cases are checked in a fixed order: dismiss takes precedence over sent, and sent over error.
     */
    override fun showResultDialog(isDismissChecked: Boolean, isSent: Boolean) {
        if (isAdded && !isStateSaved) {
            // The error path keeps this default ID of 0, dismiss uses 100 and sent uses 102, which
            // is how the result listener tells the outcomes apart.
            var requestId = REQUEST_ID_ALERT_UNKNOWN_ERROR

            val title: String? =
                if (isDismissChecked) {
                    requestId = REQUEST_ID_ALERT_EMAIL_DISMISS
                    getString(R.string.ujet_email_dismiss_alert_title)
                } else if (isSent) {
                    requestId = REQUEST_ID_ALERT_EMAIL_SENT
                    // The sent dialog has no title, only the message.
                    null
                } else {
                    getString(R.string.ujet_email_sending_error_title)
                }
            val message: String =
                if (isDismissChecked) {
                    getString(R.string.ujet_email_dismiss_alert_message)
                } else if (isSent) {
                    val sentMessage = getString(R.string.ujet_email_sent_message)
                    // Smart actions are reset only on the sent path, never for dismiss or error
                    // results.
                    SmartActionsManager.resetSmartActions()
                    sentMessage
                } else {
                    getString(R.string.ujet_email_sending_error_message)
                }
            // Both flags are also passed to the dialog, so it can behave differently for the
            // dismiss and sent cases.
            EmailAlertDialogFragment.newInstance(REQUEST_KEY,
                requestId, title, message, isDismissChecked, isSent)
                .show(parentFragmentManager, "EmailAlertDialogFragment")
        }
    }

    override fun closeScreen(withResult: Boolean) {
        // With a result the whole activity is finished; without one, only this screen is popped
        // from the back stack.
        if (withResult) {
            activity?.finish()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    override fun stopChatService() {
        Logger.info("Stopping potentially ongoing chats")
        val context = context
        context?.stopService(Intent(context, UjetChatService::class.java))
    }

    override fun hasMessageText(): Boolean {
        // Any character counts, so a message made only of spaces still returns true.
        return messageEditText?.text.toString().isNotEmpty()
    }

    /**
     * Example: with attachmentCount 2 and totalAvailableSize 6.5, the title ends in "(2 / 5)" and
     * the size text is the remaining description formatted with "6.5" followed by " MB"; at 5 the
     * maximum size is shown instead, and at 0 the plain size limit.
     */
    override fun updateAttachmentInfo(totalAvailableSize: Double, maxSize: Double, attachmentCount: Int) {
        attachmentText?.text =
            String.format(getString(R.string.ujet_email_attachments_title) + " (%1\$s / 5)",
                attachmentCount.toString())
        if (attachmentCount > 0) {
            if (attachmentCount == 5) {
                sizeLimitText?.text = String.format(
                    getString(R.string.ujet_email_attachments_description)
                            + " MB",
                    maxSize.toString())
            } else {
                sizeLimitText?.text = String.format(
                    getString(R.string.ujet_email_attachments_remaining_description)
                            + " MB",
                    totalAvailableSize.toString())
            }
        } else {
            sizeLimitText?.text =
                String.format(getString(R.string.ujet_email_size_limit))
        }
    }

    override fun setAddAttachmentVisible(isVisible: Boolean) {
        addAttachmentIcon?.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    override fun setAttachmentMissingVisible(isVisible: Boolean) {
        // Unlike the other setters, this one also checks that the fragment is attached.
        if (activity == null || !this.isAdded) return
        attachmentMissingWarning?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setSendEnabled(enabled: Boolean) {
        sendButton?.isEnabled = enabled
    }

    override fun showSendProgress() {
        // Disabling while the indicator shows keeps the user from sending twice during one
        // request.
        sendButton?.isEnabled = false
        sendButton?.setIndicatorVisible(true)
    }

    override fun hideSendProgress() {
        // Re-enables the button whatever its state was before showSendProgress.
        sendButton?.isEnabled = true
        sendButton?.setIndicatorVisible(false)
    }

    /**
     * The attachment title is anchored below whichever warning is visible: the message warning
     * when the message is empty, otherwise the max-length warning. If the anchor view is missing,
     * the method returns before adding the rule.
     */
    override fun updateMessageLayout() {
        if (TextUtils.isEmpty(messageEditText?.text.toString())) {
            messageWarning?.visibility = View.VISIBLE
            (attachmentText?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(
                RelativeLayout.BELOW, messageWarning?.id ?: return)
        } else {
            messageWarning?.visibility = View.GONE
            (attachmentText?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(
                RelativeLayout.BELOW, maxLengthWarning?.id ?: return)
        }
    }

    override fun onEmailClicked(eventData: HashMap<String, Any>) {
        // Events are forwarded only when a listener is registered; otherwise they are dropped.
        val listener = UjetInternal.getUjetEventListener()
        listener?.onEvent(UjetEventType.EmailClicked, eventData)
    }

    override fun onEmailSubmitted(eventData: HashMap<String, Any>) {
        val listener = UjetInternal.getUjetEventListener()
        listener?.onEvent(UjetEventType.EmailSubmitted, eventData)
    }

    override fun finish() {
        activity?.finish()
    }

    override fun isActive(): Boolean {
        // The presenter uses this to check whether it can still update the screen.
        return isAdded
    }
    companion object {
        private const val EXTRA_CUST_EMAIL = "customer_email"
        private const val EXTRA_DEFLECTION_TYPE = "email_deflection_type"

        /**
         * Every dialog result for this screen comes back under this key; the request IDs below
         * tell the results apart.
         */
        private const val REQUEST_KEY = "EmailFragment"

        private const val REQUEST_ID_ALERT_UNKNOWN_ERROR = 0
        private const val REQUEST_ID_ALERT_NO_NETWORK = 0
        private const val REQUEST_ID_ALERT_EMAIL_DISMISS = 100
        private const val REQUEST_ID_ATTACH_FILE = 101
        private const val REQUEST_ID_ALERT_EMAIL_SENT = 102

        @JvmStatic
        fun newInstance(customerEmail: String?, deflectionType: String?): EmailFragment {
            val fragment = EmailFragment()
            val args = Bundle()
            args.putString(EXTRA_CUST_EMAIL, customerEmail)
            args.putString(EXTRA_DEFLECTION_TYPE, deflectionType)
            fragment.arguments = args
            return fragment
        }
    }
}

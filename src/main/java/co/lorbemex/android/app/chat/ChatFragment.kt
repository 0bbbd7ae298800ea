/*
 * Runs the chat screen. onCreateView builds the message list, input footer and status header, and
 * onCreate creates a ChatPresenter that drives the screen through the ChatScreenView callbacks.
 * onResume binds to UjetChatService, but only when that service is already running. On connection,
 * the service's chat provider, current chat and any ongoing smart action are passed to the
 * presenter, and onPause unbinds and stops the presenter. Footers such as the typing indicator,
 * restart, dismiss and after-hours views are added to and removed from the ListView on demand,
 * while quick reply buttons follow the last adapter item through a DataSetObserver.
 */
package co.lorbemex.android.app.chat

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.database.DataSetObserver
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.AfterHoursView
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.Attachment
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.BaseMessage
import co.lorbemex.android.ButtonsMessage
import co.lorbemex.android.ChatActionListener
import co.lorbemex.android.ChatDismissView
import co.lorbemex.android.ChatMessageAdapter
import co.lorbemex.android.ChatPresenter
import co.lorbemex.android.ChatFragmentResultListener
import co.lorbemex.android.ChatScreenView
import co.lorbemex.android.ChatServiceInteractor
import co.lorbemex.android.ChatStatusCallback
import co.lorbemex.android.ChatStatusView
import co.lorbemex.android.ChatTimeoutView
import co.lorbemex.android.ChatView
import co.lorbemex.android.CallConfigHolder
import co.lorbemex.android.ColorResolver
import co.lorbemex.android.ChannelType
import co.lorbemex.android.ConversationItem
import co.lorbemex.android.EmailFragment
import co.lorbemex.android.AgentTextMessage
import co.lorbemex.android.Escalation
import co.lorbemex.android.EscalateChatCallback
import co.lorbemex.android.EscalationConfirmListener
import co.lorbemex.android.EscalationUpdate
import co.lorbemex.android.HttpMethod
import co.lorbemex.android.HttpRequest
import co.lorbemex.android.ImageRequestBuilder2
import co.lorbemex.android.Injection
import co.lorbemex.android.JsonSerializer
import co.lorbemex.android.LinkTemplates
import co.lorbemex.android.Logger
import co.lorbemex.android.MediaMessage2
import co.lorbemex.android.MediaRequestType
import co.lorbemex.android.SmartActionDelegate
import co.lorbemex.android.MessageList
import co.lorbemex.android.NoOpHttpCallback
import co.lorbemex.android.QueueStatus
import co.lorbemex.android.QuickReplyButton
import co.lorbemex.android.R
import co.lorbemex.android.RestartClickListener
import co.lorbemex.android.SessionTracker
import co.lorbemex.android.TypingIndicatorView
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.WeakBinder
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.activity.UjetMediaPreviewActivity
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.common.ui.ProgressBar
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.chat.message.base.ChatMessage
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.service.UjetChatService
import com.google.android.material.button.MaterialButton
import java.util.Date

/**
 * Most methods that need the chat service return false, or do nothing, when chatService is null. A
 * true result only means a service was bound, not that anything was sent.
 */
class ChatFragment : BaseFragment, ChatScreenView, ChatMessageAdapter.ChatAdapterListener, ChatServiceInteractor {
    /**
     * Holds the same ChatPresenter object as presenter, assigned in onCreate. serviceConnection
     * registers it on the service so that service events reach the presenter.
     */
    private var chatListener: ChatActionListener? = null
    /**
     * The nested listener classes and the companion helpers reach the presenter through this
     * field. Every use is null-safe, so calls before onCreate, or after onCreate returned early,
     * do nothing.
     */
    @JvmField var presenter: ChatView? = null
    private var progressBar: ProgressBar? = null
    private var messageListView: ListView? = null
    private var messageAdapter: ChatMessageAdapter? = null
    private var agentHeaderView: ChatStatusView? = null
    /**
     * Captured from the footer container's layout params in onCreateView, so showChatInput can
     * restore the footer after collapsing it to height 0.
     */
    private var footerHeight: Int = 0
    private var footerContainer: LinearLayout? = null
    private var quickReplyFooter: View? = null
    private var messageEditText: EditText? = null
    private var photoButton: ImageButton? = null
    private var escalateButton: ImageButton? = null
    private var afterHoursView: AfterHoursView? = null
    private var restartView: ChatTimeoutView? = null
    private var dismissView: ChatDismissView? = null
    private var typingIndicatorView: TypingIndicatorView? = null
    private var endChatEnabled: Boolean = false
    /**
     * Set to true as soon as onResume calls bindService, not only on connection. This lets
     * unbindChatService in onPause unbind even when onServiceConnected never arrived.
     */
    private var serviceBound: Boolean = false
    /**
     * Chosen from the fragment arguments in onCreate. In onResume, true sends errorMessage to
     * presenter.showTypingStatus and false sends it to presenter.setAgentName.
     */
    private var errorType: Boolean = false
    private var errorMessage: String = ""
    /**
     * Non-null only between onServiceConnected and unbindChatService, so anything that needs the
     * service must handle null.
     */
    private var chatService: UjetChatService? = null
    private var preferences: SharedPreferences? = null
    /**
     * Started in onCreate and stopped in onDestroy, so it spans the fragment's whole lifetime
     * rather than its view's.
     */
    private var smartActions: SmartActionDelegate? = null

    // -1 means no escalation update is waiting for the service connection
    private var pendingEscalationId: Int = -1

    /**
     * There are five button slots, so at most five quick reply options are shown at once.
     * updateQuickReplyButtons drops any options beyond the fifth.
     */
    private val quickReplyButtonIds = listOf(
        R.id.quick_reply_button_1,
        R.id.quick_reply_button_2,
        R.id.quick_reply_button_3,
        R.id.quick_reply_button_4,
        R.id.quick_reply_button_5
    )

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            serviceBound = true
            // as? yields null for a binder that is not a WeakBinder, so chatService stays null and
            // the let block below is skipped.
            chatService = (service as? WeakBinder<*>)?.get() as UjetChatService?
            chatService?.let { chatService ->
                val chatListener = chatListener ?: return
                // Wires the presenter to the service. unbindChatService clears this field only
                // while it still points at this same listener.
                chatService.chatListener = chatListener
                // The data source is handed over before the status update, so the presenter
                // already has the message list when it reacts to the chat's status.
                chatListener.onDataSourceChanged(chatService.chatProvider)
                // When a chat is already in progress, it is bound and its status is replayed, so a
                // screen resumed mid-chat shows the current state at once.
                chatService.chatSession?.chat?.let { chat ->
                    chatService.bindChat(chat)
                    chatListener.onChatStatusChanged(chat)
                }

                // Notify to fragment if there is an existing ongoing smart action
                chatService.localRepository.getOngoingSmartAction()?.let {
                    chatListener.onSmartActionRequested(it)
                }

                // Cancels the notification with id 100001, the same id that notifySmartActionShown
                // cancels.
                chatService.notificationHelper?.cancel(100001)
            }
            // Replays an escalation update that updateEscalation stored while no service was
            // connected. The -1 sentinel marks that nothing is waiting.
            if (pendingEscalationId != -1) {
                updateEscalation(pendingEscalationId)
                pendingEscalationId = -1
            }
            Logger.debug("%s is connected with UjetChatService", this@ChatFragment.javaClass.simpleName)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Logger.debug("%s is disconnected with UjetChatService", this@ChatFragment.javaClass.simpleName)
            // Drops the service references through unbindChatService before the presenter switches
            // to its waiting state.
            handleServiceDisconnected(this@ChatFragment)
            presenter?.showWaiting()
        }
    }

    @Keep
    constructor() : super()

    /**
     * Called from onPause and on service disconnect. It does nothing unless a bind was started, so
     * calling it twice is harmless.
     */
    fun unbindChatService() {
        if (serviceBound) {
            // Unbinding a connection that is no longer registered throws, so the failure is logged
            // and cleanup continues.
            try {
                activity?.let {
                    it.unbindService(serviceConnection)
                }
            } catch (e: RuntimeException) {
                Logger.debug(e, "Failed to unbind UjetChatService")
            }

            chatService?.let { chatService ->
                val chatListener = chatListener ?: return
                // The identity check leaves alone any different listener that was set on the
                // service later. It only detaches the listener this fragment installed, and hides
                // the presenter's loading state first.
                if (chatService.chatListener === chatListener) {
                    chatListener.hideLoading()
                    chatService.chatListener = null
                }
            }

            chatService = null
            serviceBound = false
        }
    }

    /**
     * An empty message hides the header with INVISIBLE, which keeps its space in the list. Other
     * text is rendered as legacy-mode HTML, so markup shows as styling.
     */
    override fun setStatusMessage(message: String) {
        if (message.isEmpty()) {
            agentHeaderView?.visibility = View.INVISIBLE
        } else {
            agentHeaderView?.visibility = View.VISIBLE
            agentHeaderView?.statusText?.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    /**
     * Returns true whenever a service is bound, even when chatConnection is null and nothing is
     * sent. Only an unbound service gives false.
     */
    override fun sendChatMessage(message: String): Boolean {
        chatService?.let {
            chatService ->
            if (chatService.chatConnection != null) {
                // The id comes from the service's shared atomic counter, so each message gets the
                // next value. For example, a counter at 9 gives id 10.
                val endUserMessage = AgentTextMessage(
                    chatService.messageIdGenerator.counter.incrementAndGet(),
                    Date(),
                    message
                )
                // The message is added to the local list before it is sent, so it appears in the
                // list right away.
                chatService.addMessages(arrayOf<ChatMessage>(endUserMessage))
                chatService.sendMessage(endUserMessage)
            }
            return true
        }

        return false
    }

    /**
     * Finishes the chat activity first, then opens the CSAT screen. With shouldShowRatingView, the
     * screen is started with NEW_TASK, REORDER_TO_FRONT and new_comm_state=true. Otherwise
     * UjetCsatActivity.start builds the launch.
     */
    override fun finishAndShowCsat(shouldShowRatingView: Boolean) {
        val activity = activity ?: return
        if (!isAdded)
            return

        // Finish activity and start UjetCsatActivity
        activity.finish()

        if (shouldShowRatingView) {
            val intent = Intent(activity, UjetCsatActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("new_comm_state", true)
            activity.startActivity(intent)
        } else {
            UjetCsatActivity.start(activity)
        }
    }

    override fun showTypingIndicator(show: Boolean) {
        if (!isAdded)
            return

        if (show) {
            val activity = activity ?: return
            // A second show request is ignored while an indicator already exists, so the list
            // never holds two indicators.
            if (typingIndicatorView != null) return
            typingIndicatorView = TypingIndicatorView(activity, ujetStyle())
            // The false flag makes the footer unselectable, so taps on it never reach onItemClick.
            messageListView?.addFooterView(typingIndicatorView, null, false)
        } else {
            val view = typingIndicatorView
            val list = messageListView
            if (list != null && view != null) {
                list.removeFooterView(view)
            }
            // Cleared even when the list is gone, so the next show always builds a fresh view.
            typingIndicatorView = null
        }
    }

    override fun sendTyping() {
        chatService?.chatConnection?.refresh()
    }

    override fun reconnectChat(): Boolean {
        chatService?.let { chatService ->
            chatService.chatConnection?.reconnect()
            return true
        }
        return false
    }

    /**
     * Same add-once and remove pattern as the typing indicator. The restart button is wired once,
     * when the view is created.
     */
    override fun showRestartView(show: Boolean) {
        if (!isAdded)
            return
        if (show) {
            val activity = activity ?: return
            if (restartView == null) {
                restartView = ChatTimeoutView(activity, ujetStyle())
                val restartButton = restartView?.findViewById<FancyButton>(R.id.restart_button)
                restartButton?.setOnClickListener(RestartClickListener(this))
                messageListView?.addFooterView(restartView, null, false)
            }
        } else {
            val view = restartView
            val list = messageListView
            if (list != null && view != null) {
                list.removeFooterView(view)
            }
            restartView = null
        }
    }

    override fun showEscalateButton(show: Boolean) {
        escalateButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Passes null to the data source's addListener and drops the data source. dismiss and
     * notifyDataSetChanged then redraw the list with no messages. onDestroy repeats this sequence.
     */
    override fun clearMessages() {
        messageAdapter?.let {
            it.dataSource?.addListener(null)
            it.dataSource = null
            it.dismiss()
            it.notifyDataSetChanged()
        }
    }

    /**
     * Redraws from the current data source. The quick reply footer is then recomputed from the new
     * last item.
     */
    override fun refreshMessages() {
        messageAdapter?.let {
            it.dismiss()
            it.notifyDataSetChanged()
        }
        updateQuickReplyButtons()
    }

    override fun showToast(message: String) {
        if (!isAdded)
            return
        val activity = activity ?: return
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Only the last adapter item matters. For example, a visible ButtonsMessage with seven
     * participants shows buttons 1 to 5, while one with two participants shows buttons 1 and 2 and
     * leaves buttons 3 to 5 GONE.
     */
    fun updateQuickReplyButtons() {
        val messageAdapter = messageAdapter
        var lastItem: ChatMessage? = null
        // The count check keeps getItem from being called with -1 on an empty list.
        if (messageAdapter != null && messageAdapter.getCount() > 0) {
            lastItem = messageAdapter.getItem(messageAdapter.getCount() - 1)
        }

        if ((lastItem is ButtonsMessage) && (lastItem as ButtonsMessage).isVisible) {
            val buttonsMessage = lastItem as ButtonsMessage
            if (quickReplyFooter != null) {
                quickReplyFooter?.visibility = View.VISIBLE

                // Hide all buttons first, then show one per quick reply option
                for (i in quickReplyButtonIds) {
                    quickReplyFooter?.findViewById<View>(i)?.visibility = View.GONE
                }

                // A null participant list becomes empty, which leaves the footer visible with no
                // buttons.
                val options = buttonsMessage.participants.orEmpty().take(quickReplyButtonIds.size)
                for ((index, option) in options.withIndex()) {
                    val button: MaterialButton? =
                        quickReplyFooter?.findViewById(quickReplyButtonIds[index])
                    if (button != null) {
                        button.visibility = View.VISIBLE
                        AndroidUtils.applyStyle(ujetStyle(), button)
                        button.text = option.title
                        // A new listener is built on every refresh. It carries this option and
                        // message, so a tap reports the option that is currently shown.
                        button.setOnClickListener(
                            QuickReplyClickListener(
                                option,
                                quickReplyFooter!!,
                                this,
                                lastItem
                            )
                        )
                    }
                }
            }
        } else {
            // Any other last item, or a ButtonsMessage that is not visible, hides the whole quick
            // reply footer.
            if (quickReplyFooter != null) {
                quickReplyFooter?.visibility = View.GONE
            }
        }
    }

    override fun showAlert(message: String) {
        // Showing a DialogFragment after state is saved throws, so in that case the alert is
        // dropped.
        if (isAdded && !isStateSaved) {
            AlertDialogFragment.newInstance(message)
                .show(parentFragmentManager, "AlertDialogFragment")
        }
    }

    override fun finish() {
        if (!isAdded)
            return

        // finishAndRemoveTask also removes the task from the recent apps list, not just this
        // activity.
        activity?.finishAndRemoveTask()
    }

    override fun openUjetActivity() {
        if (!isAdded)
            return
        val activity = activity
        if (activity != null) {
            UjetActivity.start(activity, true)
        }
    }

    override fun setPhotoButtonEnabled(enable: Boolean) {
        if (!isAdded)
            return
        photoButton?.isEnabled = enable
    }

    override fun isViewActive(): Boolean {
        return isAdded && AndroidUtils.isFragmentActive(this)
    }

    /**
     * The footer is collapsed to height 0 instead of GONE, and the params are reassigned so the
     * layout is requested again. showChatInput(true) restores the height saved in footerHeight.
     */
    override fun showChatInput(showed: Boolean) {
        footerContainer?.layoutParams?.let {
            it.height = if (showed) footerHeight else 0
            footerContainer?.layoutParams = it
            messageEditText?.visibility = if (showed) View.VISIBLE else View.GONE

            // Dismiss the keyboard when the input is hidden
            if (!showed && isAdded) {
                // The application context provides the system service. The as? cast leaves imm
                // null instead of throwing, and the keyboard step is then skipped.
                val imm = activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                val token = messageEditText?.windowToken

                if (imm != null && token != null) {
                    imm.hideSoftInputFromWindow(token, 0)
                }
            }
        }
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, which applies the stored flag to
     * the menu.
     */
    override fun enableEndChat(enable: Boolean) {
        if (isAdded) {
            endChatEnabled = enable
            activity?.invalidateOptionsMenu()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty message and a false errorType.
        errorMessage = arguments?.getString("error_message") ?: ""
        errorType = arguments?.getBoolean("error_type") ?: false
        // Without an activity, onCreate returns before the presenter exists, so every presenter
        // call in this class does nothing.
        val activity = activity ?: return
        val ujetContext = ujetContext()
        presenter = ChatPresenter(
            this,
            ujetContext,
            Injection.provideBiometricVerifier(activity, this),
            LocalRepository.getInstance(activity, UjetConfiguration.instance),
            this,
            Injection.provideUseCaseHandler(),
            Injection.provideGetCompany(activity),
            Injection.provideGetMenu(activity),
            Injection.provideGetSelectedMenuId(activity)
        ).also {
            // The presenter also serves as chatListener, which serviceConnection later hands to
            // the service.
            chatListener = it
        }
        // The request key matches the key given to AlertDialogFragment.newInstance in the two
        // over-capacity dialogs.
        parentFragmentManager.setFragmentResultListener(
            "ChatFragment",
            this,
            ChatFragmentResultListener(this)
        )
        // The media of the chat's smart actions go to the chat while this screen lives.
        smartActions = SmartActionDelegate.start(this)
    }

    override fun onCreateOptionsMenu(
        menu: Menu, inflater:
        MenuInflater
    ) {
        // The menu is cleared first, so re-running this method after invalidateOptionsMenu does
        // not add duplicate items.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_chat, menu)
        // endChatEnabled is applied to the first item of the inflated menu.
        menu.getItem(0).isEnabled = endChatEnabled
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = activity ?: return null
        // Status text and input text are stored in this private preferences file. The accessor
        // methods return null until it is set here.
        preferences = activity.applicationContext.getSharedPreferences("co.lorbemex.android.preferences.chat", Context.MODE_PRIVATE)
        val fragmentLayout = inflater.inflate(R.layout.ujet_fragment_chat, container, false)
        fragmentLayout.setBackgroundColor(ujetStyle().backgroundColor)

        // Progress bar
        progressBar = fragmentLayout.requireViewById<ProgressBar>(R.id.progressBar).also {
            it.indeterminateDrawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(-1, BlendModeCompat.SRC_IN)
        }

        // Chat header
        agentHeaderView = ChatStatusView(activity, ujetStyle(), "")

        // Photo button
        photoButton = fragmentLayout.findViewById(R.id.photo_button)
        photoButton?.setBackgroundColor(ujetStyle().chatBackgroundColor)
        val leftArrow = photoButton?.drawable
        val highlightPrimaryColor = ujetStyle().primaryColor
        leftArrow?.let { DrawableCompat.setTint(it, highlightPrimaryColor) }
        // When attachments are hidden the photo button is removed entirely. Otherwise it shows but
        // stays disabled until setPhotoButtonEnabled(true).
        photoButton?.visibility = if (UjetConfiguration.instance.hideAttachments) View.GONE else View.VISIBLE
        photoButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                presenter?.showCallInProgress()
            }
        })

        // Set up messages
        messageAdapter = ChatMessageAdapter(activity, ujetStyle())
        messageAdapter?.listener = this
        fragmentLayout.requireViewById<ListView>(R.id.message_list_view).also {
            it.adapter = this.messageAdapter
            it.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    adapterView: AdapterView<*>, view: View, position: Int,
                    id: Long
                ) {
                    // Adjust the position by skipping over the number of header views that exist
                    val realPosition = position - (messageListView?.headerViewsCount ?: 0)
                    if (realPosition < 0)
                    // Skip header view clicks
                        return

                    // The agent header is the only header, so a tap at list position 3 maps to
                    // adapter item 2. Position 0 gives -1 and was skipped above.
                    val item = messageAdapter?.getItem(realPosition) ?: return
                    presenter?.showChatMessage(item)
                }
            }

            it.addHeaderView(agentHeaderView)
            messageListView = it
        }

        // Escalate button
        escalateButton = fragmentLayout.findViewById(R.id.escalate_button)
        escalateButton?.setBackgroundColor(ujetStyle().chatBackgroundColor)
        escalateButton?.drawable?.let { DrawableCompat.setTint(it, ujetStyle().primaryColor) }

        // The click opens the confirmation dialog from the companion. Only confirming it reaches
        // EscalationConfirmListener.
        escalateButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                escalate(this@ChatFragment)
            }
        })

        // Message edit text
        messageEditText = fragmentLayout.requireViewById<EditText>(R.id.message_edit_text).also {
            val style = ujetStyle()
            // Text color follows the style's dark mode flag. The hint uses the style's secondary
            // color.
            it.setTextColor(
                if (style.isDarkMode)
                    ColorResolver.getColor(
                        style.context,
                        R.color.ujet_text_tertiary_dark
                    )
                else
                    ColorResolver.getColor(
                        style.context,
                        R.color.ujet_text_tertiary_light
                    )
            )
            it.setHintTextColor(style.secondaryTextColor)
            it.setBackgroundColor(ujetStyle().backgroundColor)
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // Only non-empty text notifies the presenter, so clearing the field after a send
                // does not count as typing.
                override fun afterTextChanged(s: Editable) {
                    if (s.toString() != "") {
                        presenter?.onTextEntered()
                    }
                }
            }
            )

            // A single line turns Enter into an editor action instead of a newline. The action id
            // set here is the value SendOnEnterListener compares against.
            it.setSingleLine()
            it.setImeActionLabel("Send", KeyEvent.KEYCODE_ENTER)
            it.setOnEditorActionListener(SendOnEnterListener(it, this))
        }

        // Keyboard
        fragmentLayout.requireViewById<LinearLayout>(R.id.footer_container).also {
            it.requireViewById<View>(R.id.footer).setBackgroundColor(ujetStyle().chatBackgroundColor)

            // Height used when the chat input is shown again
            footerHeight = it.layoutParams.height

            // Variant of footer view that only contains the quick reply buttons
            quickReplyFooter = it.findViewById(R.id.footer_quick_reply_buttons)

            footerContainer = it
        }

        // Both change and invalidation recompute the quick reply buttons, so they always follow
        // the newest message.
        messageAdapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                onDataSetChanged(this@ChatFragment)
            }

            override fun onInvalidated() {
                onDataSetChanged(this@ChatFragment)
            }
        }
        )

        // The input starts collapsed until the presenter calls showChatInput(true).
        showChatInput(false)

        setHasOptionsMenu(true)

        // End chat menu item and photo button start disabled
        enableEndChat(false)

        setPhotoButtonEnabled(false)
        return fragmentLayout
    }

    /**
     * Runs after onDestroyView. It stops the smart action delegate, detaches the adapter from its
     * data source as clearMessages does, and then drops the adapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        smartActions?.stop()
        messageAdapter?.let {
            it.dataSource?.addListener(null)
            it.dataSource = null
            it.dismiss()
            it.notifyDataSetChanged()
        }
        messageAdapter = null
    }

    /**
     * Drops the view references so later callbacks find null and skip their view work. The footer
     * fields are reset, so a new view builds fresh footers.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        progressBar = null
        messageListView = null
        agentHeaderView = null
        footerContainer = null
        messageEditText = null
        photoButton = null
        escalateButton = null
        afterHoursView = null
        restartView = null
        dismissView = null
        typingIndicatorView = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ujet_menu_item_end_chat) {
            // Ending the chat needs confirmation. Only the positive button calls
            // presenter.showCallEnded, while cancel just closes the dialog.
            AlertDialog.Builder(activity)
                .setMessage(R.string.ujet_chat_end_dialog)
                .setTitle(R.string.ujet_chat_end)
                .setPositiveButton(
                    R.string.ujet_common_end,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            presenter?.showCallEnded()
                        }
                    }
                )
                .setNegativeButton(R.string.ujet_common_cancel, null)
                .create()
                .show()
            // Consumes the end chat item. Any other item goes to the default handling.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // The service is unbound before the presenter is stopped, so no service callbacks reach
        // the presenter after it stops.
        unbindChatService()
        Logger.debug("Unbind UjetChatService to %s", ChatFragment::class.java.simpleName)
        presenter?.stop()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Load the error message that was passed in through the arguments
        if (errorType) {
            presenter?.showTypingStatus(errorMessage)
        } else {
            presenter?.setAgentName(errorMessage)
        }

        var chatServiceRunning = false
        val activity = activity
        if (activity != null && isAdded && AndroidUtils.isServiceRunning(
                activity,
                UjetChatService::class.java
            )
        ) {
            val serviceIntent = Intent(activity, UjetChatService::class.java)
            // Flags of 0 omit BIND_AUTO_CREATE, so binding never creates the service. That is why
            // it is first checked to be running.
            activity.bindService(serviceIntent, serviceConnection, 0)
            serviceBound = true
            chatServiceRunning = true
            Logger.debug("Bind UjetChatService to %s", ChatFragment::class.java.simpleName)
        }

        // A running service starts the presenter. Otherwise the screen shows its waiting state and
        // no bind is attempted.
        if (chatServiceRunning) {
            presenter?.start()
        } else {
            presenter?.showWaiting()
        }
    }

    override fun showPhotoPreview(filePath: String) {
        if (!isAdded)
            return
        val activity = activity
        if (activity != null) {
            val intent = Intent(activity, UjetMediaPreviewActivity::class.java)
            // The preview activity gets the path under the photo key. showVideoPreview uses the
            // video key instead.
            intent.putExtra("photo", filePath)
            startActivity(intent)
        }
    }

    /**
     * Reports only when a service is bound and it has a chat. endedBy is the only non-empty value
     * in the CallConfigHolder.
     */
    override fun trackSessionEnded(endedBy: String) {
        chatService?.let { chatService ->
            val sessionTracker = SessionTracker.getInstance()
            chatService.chatSession?.chat?.let { chat ->
                Logger.debug("Chat %d ended by %s", chat.id, endedBy)
                sessionTracker.communicationSessionEnded(CallConfigHolder(null, null, endedBy, null, 0, 0, null, null, null))
            }
        }
    }

    /**
     * The title is set only when the host is a BaseActivity that has an action bar.
     */
    override fun showAgentName(agentName: String) {
        if (!isAdded)
            return
        (activity as? BaseActivity)?.supportActionBar?.setTitle(
            getString(R.string.ujet_chat_title_connected, agentName)
        )
    }

    override fun showVideoPreview(filePath: String) {
        if (!isAdded)
            return
        val activity = activity
        if (activity != null) {
            val intent = Intent(activity, UjetMediaPreviewActivity::class.java)
            intent.putExtra("video", filePath)
            startActivity(intent)
        }
    }

    /**
     * Returns without a request when there is no service, session or chat. For chat 42 this posts
     * to chats/42/escalations, and EscalateChatCallback receives the result.
     */
    override fun requestEscalation() {
        val chatSession = chatService?.chatSession ?: return
        val chat = chatSession.chat ?: return
        val api = chatSession.apiManager
        val id = chat.id
        val callback = EscalateChatCallback(chat)
        val request = HttpRequest.HttpRequestBuilder(api.endpointUrl, "chats/{chatId}/escalations", HttpMethod.Post)
            .addPathParam("chatId", id)
            .build()
        api.apiRunner.enqueue(request, Escalation::class.java, callback)
    }

    override fun showAgentAvatar(avatarUrl: String) {
        if (!isAdded) {
            return
        }

        val statusView = agentHeaderView ?: return
        val activity = activity ?: return
        AndroidUtils.applyStyle(statusView.style, statusView.avatarView)
        // The sample avatar drawable shows until the image at avatarUrl loads, and stays if
        // loading fails.
        ImageRequestBuilder2.factory.with(activity).setUrl(avatarUrl)
            .setPlaceholder(R.drawable.ujet_agent_sample)
            .into(statusView.avatarView)
    }

    /**
     * Same add-once and remove pattern as the other footers. Resume calls presenter.showChatEnded
     * and new chat calls presenter.showLoading.
     */
    override fun showDismissView(show: Boolean) {
        val activity = activity ?: return
        if (!isAdded)
            return

        if (show) {
            if (dismissView == null) {
                val view = ChatDismissView(activity, ujetStyle())
                view.setResumeChatButtonClickListener { presenter?.showChatEnded() }
                view.setNewChatButtonClickListener { presenter?.showLoading() }
                messageListView?.addFooterView(view, null, false)
                dismissView = view
            }
        } else {
            val view = dismissView
            val list = messageListView
            if (list != null && view != null) {
                list.removeFooterView(view)
            }
            dismissView = null
        }
    }

    /**
     * Both paths use the same text. The alert-style path uses showOverCapacityDialog with code 1,
     * and the other path uses code 2 under the same request key.
     */
    override fun handleOverCapacity(showOnAlert: Boolean) {
        val message = getString(R.string.ujet_message_chat_deflection_overcapacity)
        if (showOnAlert) {
            showOverCapacityDialog(message)
        } else {
            if (isAdded && !isStateSaved) {
                AlertDialogFragment.newInstance(message, "ChatFragment", 2)
                    .show(parentFragmentManager, "AlertDialogFragment")
            }
        }
    }

    override fun showToast(message: Int) {
        val messageText = getString(message)
        showToast(messageText)
    }

    override fun startSmartAction(mediaRequestType: MediaRequestType) {
        if (activity == null || !isAdded) return
        // A VERIFY request is handled by the presenter. Every other type opens the matching
        // request screen for the chat channel.
        if (mediaRequestType == MediaRequestType.VERIFY) {
            presenter?.hideCallUi()
        } else {
            AndroidUtils.navigateToRequest(parentFragmentManager, mediaRequestType, ChannelType.ChannelChat)
        }
    }

    fun showOverCapacityDialog(message: String) {
        if (isAdded && !isStateSaved) {
            AlertDialogFragment.newInstance(message, "ChatFragment", 1)
                .show(parentFragmentManager, "AlertDialogFragment")
        }
    }

    /**
     * The off-hours text is checked in order: link templates first, then formatting, then plain
     * text. A null or empty message leaves the view's own default text.
     */
    override fun showAfterHoursView(show: Boolean, offHoursMessage: String?) {
        val activity = activity ?: return
        if (!isAdded)
            return

        if (show) {
            if (afterHoursView == null) {
                afterHoursView = AfterHoursView(activity, ujetStyle())
                if (offHoursMessage != null && offHoursMessage.isNotEmpty()) {
                    if (LinkTemplates.parser.hasTemplate(offHoursMessage)) {
                        afterHoursView?.setMessage(
                            LinkTemplates.parser.parse(offHoursMessage,
                                activity.applicationContext, "after_hours"
                            )
                        )
                    } else if (AndroidUtils.hasFormatting(offHoursMessage)) {
                        val messageTextView = afterHoursView?.messageView
                        if (messageTextView != null) {
                            AndroidUtils.setFormattedText(
                                messageTextView, offHoursMessage,
                                "after_hours"
                            )
                        }
                    } else {
                        afterHoursView?.setMessage(offHoursMessage)
                    }
                }
                afterHoursView?.setRestartChatButtonClickListener { presenter?.showQueueWaiting() }
                // The after-hours view is added to the list only once, when it is created. Its
                // restart button sends the presenter back to queue waiting.
                messageListView?.addFooterView(afterHoursView, null, false)
            }
        } else {
            val view = afterHoursView
            val list = messageListView
            if (list != null && view != null) {
                list.removeFooterView(view)
            }
            afterHoursView = null
        }
    }

    override fun saveStatusText(agentEta: String) {
        // apply writes in the background. getStatusText reads the same key back, and
        // clearStatusText removes it.
        preferences?.edit()?.putString("chat_status_text", agentEta)?.apply()
    }

    override fun clearStatusText() {
        preferences?.edit()?.remove("chat_status_text")?.apply()
    }

    override fun getStatusText(): String? {
        return preferences?.getString("chat_status_text", null)
    }

    /**
     * The input text uses its own key, separate from the status text. getInputText returns null
     * once it is cleared.
     */
    override fun clearInputText() {
        preferences?.edit()?.remove("input_text")?.apply()
    }

    override fun setInputText(text: String) {
        preferences?.edit()?.putString("input_text", text)?.apply()
    }

    override fun isSmartActionShown(): Boolean = AndroidUtils.isSmartActionShown(parentFragmentManager)

    override fun notifySmartActionShown() {
        // The smart action's screen is up: its chat notification is no longer needed.
        chatService?.notificationHelper?.cancel(100001)
    }

    /**
     * The adapter is registered as a listener on the new list, so list changes flow into it. This
     * does nothing while no adapter exists, before onCreateView or after onDestroy.
     */
    override fun setDataSource(dataSource: MessageList) {
        messageAdapter?.let {
            it.dataSource = dataSource
            dataSource.addListener(it)
            it.dismiss()
            it.notifyDataSetChanged()
        }
    }

    override fun setSkipNotify(shouldSkip: Boolean) {
        messageAdapter?.skipNotify = shouldSkip
    }

    override fun getInputText(): String? {
        return preferences?.getString("input_text", null)
    }

    /**
     * A status update is sent only when the chat is not already Queued, and the result goes to
     * ChatStatusCallback. It returns true whenever a service is bound.
     */
    override fun requeueChat(): Boolean {
        chatService?.let { chatService ->
            val chatSession = chatService.chatSession
            if (chatSession != null) {
                val queued = QueueStatus.Queued
                if (chatSession.chat?.getStatus() != queued) {
                    chatSession.chat?.let { chat ->
                        val id = chat.id
                        chatSession.apiManager.updateChatStatus(id, queued, ChatStatusCallback(chatSession, id))
                    }
                }
            }
            return true
        }

        return false
    }

    override fun showConnectionError() {
        val connectFailMessage = getString(R.string.ujet_error_chat_connect_fail_android)
        showToast(connectFailMessage)
    }

    override fun openSettings() {
        context?.let {
            AndroidUtils.openAppSettings(it)
        }
    }

    override fun isViewAdded(): Boolean {
        return isAdded
    }

    /**
     * Posting the scroll lets it run after the pending layout. The list's adapter count includes
     * the header and footers: with 1 header, 10 messages and a typing footer the count is 12, so
     * position 11 selects the indicator.
     */
    override fun scrollToBottom() {
        messageListView?.post(object : Runnable {
            override fun run() {
                val lv = messageListView ?: return
                val count = lv.adapter?.count ?: return
                messageListView?.setSelection(count - 1)
            }
        })
    }

    /**
     * Returns true after asking a bound service to stop the chat, and false when none is bound.
     */
    override fun stopChatService(): Boolean {
        chatService?.let { chatService ->
            chatService.stopChat()
            return true
        }

        return false
    }

    /**
     * These adapter callbacks only forward to the presenter: a retry returns to queue waiting and
     * a resend opens the smart action.
     */
    override fun onRetryRequested() {
        presenter?.showQueueWaiting()
    }

    override fun onMessageResend(chatMessage: BaseMessage) {
        presenter?.showSmartAction(chatMessage)
    }

    override fun onInlineButtonClicked(
        chatMessage: ConversationItem,
        quickReplyButton: QuickReplyButton
    ) {
        presenter?.showCallNotice(chatMessage, quickReplyButton)
    }

    override fun showOverCapacity() {
        val message = getString(R.string.ujet_message_chat_deflection_overcapacity)
        showOverCapacityDialog(message)
    }

    /**
     * Reports the deflection, shows the email form, and waits until the back stack empties. The
     * listener then removes itself and either ends the call, if the presenter is in the
     * foreground, or passes screenId to setUnreadCount.
     */
    override fun showEmailDeflection(message: String?, screenId: Int) {
        val activity = activity ?: return
        if (!isAdded)
            return

        Injection.provideDeflectionEventReporter(activity).sendEventOrDefer("deflected", message.orEmpty(), "email", null)
        AndroidUtils.showFragment(
            this, EmailFragment.newInstance(null, message),
            "EmailFragment"
        )
        val fm = parentFragmentManager
        fm.addOnBackStackChangedListener(object :
            FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                if (fm.backStackEntryCount == 0) {
                    fm.removeOnBackStackChangedListener(this)
                    if (presenter?.isInForeground() == true) {
                        presenter?.showCallEnded()
                    } else {
                        this@ChatFragment.presenter?.setUnreadCount(screenId)
                    }
                }
            }
        })
    }

    override fun sendDeflectionEmail(subject: String?, footer: String?, activityId: String?) {
        val activity = activity ?: return
        Injection.provideDeflectionEventReporter(activity).sendEventOrDefer("deflected", activityId.orEmpty(), "email", null)
        // A missing or empty subject closes the screen right away, with no email attempt.
        if (subject == null || subject.isEmpty()) {
            finish()
        } else {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "message/rfc822"
            val activities = activity.packageManager
                .queryIntentActivities(emailIntent, 0)
            // The mail app is started only if some app handles message/rfc822. Otherwise a toast
            // is shown and the screen stays open. The footer is wrapped in brackets, so A1 becomes
            // [A1], before it goes into the subject string.
            if (activities.size > 0) {
                AndroidUtils.sendEmail(
                    activity, subject,
                    activity.getString(R.string.ujet_email_subject, String.format("[%s]", footer))
                )
                finish()
            } else {
                Toast.makeText(activity, R.string.ujet_error_no_email_client, Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    /**
     * A media message that is already uploaded is sent again as it is. Otherwise its attachment is
     * uploaded again under the ongoing smart action id, and an attachment with no type is skipped.
     * Other messages are simply sent again.
     */
    override fun resendMessage(chatMessage: BaseMessage): Boolean {
        chatService?.let { chatService ->
            if (chatMessage is MediaMessage2) {
                Logger.debug("resend media message %s", chatMessage)
                chatService.chatSession?.chat?.let { chat ->
                    val attachment = chatMessage.mediaFile
                    if (attachment.status == Attachment.AttachmentStatus.Uploaded) {
                        chatService.sendMessage(chatMessage)
                    } else {
                        chatService.mediaUploader?.let { uploader ->
                            attachment.type?.let {
                                uploader.upload(
                                    chat,
                                    it,
                                    chatService.localRepository.getOngoingSmartActionId()
                                )
                            }
                        }
                    }
                }
            } else {
                Logger.debug("resend message %s", chatMessage)
                chatService.sendMessage(chatMessage)
            }
            return true
        }

        return false
    }

    /**
     * With no service connected, the id is stored for onServiceConnected, and a later call
     * overwrites it. Otherwise a PUT goes to chats/{chatId}/escalations/{escalationId}, so chat 42
     * with escalation 7 gives chats/42/escalations/7, and the response is ignored.
     */
    override fun updateEscalation(escalationId: Int) {
        val chatService = chatService
        if (chatService == null) {
            pendingEscalationId = escalationId
            return
        }

        val chatSession = chatService.chatSession ?: return
        val chat = chatSession.chat ?: return
        val api = chatSession.apiManager
        val id = chat.id
        val callback = NoOpHttpCallback<Escalation>()
        val builder = HttpRequest.HttpRequestBuilder(api.endpointUrl, "chats/{chatId}/escalations/{escalationId}", HttpMethod.Put)
            .addPathParam("chatId", id)
            .addPathParam("escalationId", escalationId)
        // The body is the JSON of EscalationUpdate. The serializer must be a JsonSerializer,
        // otherwise the cast throws.
        val request = builder.setBody((api.serializer as JsonSerializer).toJson(EscalationUpdate)).build()
        api.apiRunner.enqueue(request, Escalation::class.java, callback)
    }

    override fun showProgress(show: Boolean) {
        // INVISIBLE keeps the bar's space in the layout, so hiding it does not shift the screen.
        progressBar?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun endChat() {
        presenter?.showCallEnded()
    }

    /**
     * Sends the field's text to presenter.setAgentStatus and empties the field. The fragment is
     * held in a field so the presenter is read on each action.
     */
    class SendOnEnterListener(private val editText: EditText, fragment: ChatFragment) :
        TextView.OnEditorActionListener {
        private val fragment: ChatFragment
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // A null event means no key event came with the action. Unless it is the Send action,
            // returning false leaves it to default handling. Every other action is consumed, even
            // when nothing is sent.
            if (event == null && actionId != KeyEvent.KEYCODE_ENTER) {
                return false
            }

            // Only send if there is something in the text field
            if (editText.text.isNotEmpty() &&
                (event == null || event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                // v is the view this listener is attached to, so its text is the same text checked
                // in editText above.
                fragment.presenter?.setAgentStatus(v.text.toString())
                editText.setText("")
            }
            return true
        }

        init {
            this.fragment = fragment
        }
    }

    /**
     * Holds one quick reply option and the message that offered it. The view argument is not
     * stored.
     */
    class QuickReplyClickListener(
        private val quickReplyButton: QuickReplyButton,
        view: View,
        private val fragment: ChatFragment,
        private val message: ChatMessage
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The message is cast to ConversationItem, so the listener relies on the last item
            // being of that type.
            fragment.presenter?.showCallNotice(message as ConversationItem, quickReplyButton)
        }

    }

    companion object {

        /**
         * Asks for confirmation before escalating. Yes goes to EscalationConfirmListener and No
         * just closes the dialog.
         */
        @JvmStatic
        fun escalate(fragment: ChatFragment) {
            AlertDialog.Builder(fragment.activity)
                .setMessage(R.string.ujet_escalation_dialog)
                .setPositiveButton(
                    R.string.ujet_common_yes,
                    EscalationConfirmListener(fragment)
                )
                .setNegativeButton(R.string.ujet_common_no, null)
                .create()
                .show()
        }

        @JvmStatic
        fun handleServiceDisconnected(fragment: ChatFragment) {
            // Delegates to unbindChatService, which does nothing if no bind was started.
            fragment.unbindChatService()
        }

        @JvmStatic
        fun onDataSetChanged(fragment: ChatFragment) {
            // Reached from the DataSetObserver whenever the adapter's data changes or is
            // invalidated.
            fragment.updateQuickReplyButtons()
        }
    }
}

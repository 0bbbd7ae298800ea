/*
 * Drives the chat screen: it takes chat status, agent, message and end-of-session events and turns
 * them into calls on ChatScreenView, while user actions go out through ChatServiceInteractor. Two
 * flags are shared across the handlers. chatEnded stops the typing indicator from being turned on,
 * and resuming, set while a chat is being resumed, makes onAgentJoined do nothing. Several
 * handlers that end the session stop the chat service, clear the status text and then go through
 * showRatingOrFinish, which chooses between the rating screen and finishing. A resume runs two
 * lookups in order, first the selected menu ID and then the menu, and ChatMenuCallback receives
 * the menu.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.chat.message.base.ChatMessage
import co.lorbemex.android.data.model.Chat

internal class ChatPresenter : ChatView, ChatActionListener {

    @JvmField val view: ChatScreenView
    val ujetContext: ContextPreferences
    val biometricsVerification: BiometricVerifier
    @JvmField val chatServiceInteractor: ChatServiceInteractor
    val useCaseHandler: TaskRunner
    val getMenu: MenuUseCase
    val getCompany: GetCompany
    val getSelectedMenuId: IdLookupUseCase

    val localRepository: LocalRepository

    /**
     * Set by onChatConfigured; while it is null, updateVirtualAgentSkip always hides the escalate
     * button.
     */
    var virtualAgentSettings: ChatConfig? = null
    /**
     * Once true, setTyping can no longer show the typing indicator; onMessagesReceived can reset
     * it to false from a ChatEndedMessage.
     */
    @JvmField var chatEnded: Boolean = false
    /**
     * True from showChatEnded until the lookup fails, or until a chat is loaded, assigned or given
     * its final state; while it is true, onAgentJoined does nothing.
     */
    @JvmField var resuming: Boolean = false

    constructor(
        view: ChatScreenView, ujetContext: ContextPreferences,
        biometricsVerification: BiometricVerifier,
        localRepository: LocalRepository,
        chatServiceInteractor: ChatServiceInteractor,
        useCaseHandler: TaskRunner, getCompany: GetCompany,
        getMenu: MenuUseCase,
        getSelectedMenuId: IdLookupUseCase
    ) {
        this.view = view
        this.ujetContext = ujetContext
        this.biometricsVerification = biometricsVerification
        this.localRepository = localRepository
        this.chatServiceInteractor = chatServiceInteractor
        this.useCaseHandler = useCaseHandler
        this.getCompany = getCompany
        this.getMenu = getMenu
        this.getSelectedMenuId = getSelectedMenuId
    }



    override fun hideLoading() {
        view.showProgress(false)
    }


    override fun showLoading2() {
        view.showProgress(true)
    }

    /**
     * Reports "timeout" for a timed-out chat and "agent" for a Finished status, and nothing for
     * any other status. chatEnded is already true here, so the later OR keeps it true. The restart
     * view is shown only on timeout.
     */
    override fun applyChatState(chat: Chat, agent: Agent?) {
        resuming = false
        chatEnded = true
        if (chat.isTimedOut) {
            chatServiceInteractor.trackSessionEnded("timeout")
        } else if (chat.status == QueueStatus.Finished) {
            chatServiceInteractor.trackSessionEnded("agent")
        }

        val maybeChatEnded: Boolean = chat.isTimedOut
        view.scrollToBottom()

        setTyping(false)

        chatEnded = chatEnded || maybeChatEnded
        view.showRestartView(maybeChatEnded)

        view.enableEndChat(true)
        view.setPhotoButtonEnabled(false)
        // setTyping(false) shows the input, so the input is hidden after it.
        setTyping(false)
        view.showChatInput(false)
        view.showAfterHoursView(false, null)

        updateAgentInfo(agent, chat.statusText)
    }

    override fun showWaiting() {
        view.showAfterHoursView(false, null)
        showRatingOrFinish(true)
    }

    override fun isInForeground(): Boolean {
        return localRepository.isEmailSent
    }

    override fun showSmartAction(chatMessage: BaseMessage) {
        chatServiceInteractor.resendMessage(chatMessage)
    }

    override fun showConnected() {
        chatServiceInteractor.stopChatService()

        view.clearStatusText()
        showRatingOrFinish(true)
    }

    override fun start() {
        SessionTracker.getInstance().sessionResumed("chat")
    }

    override fun stop() {
        SessionTracker.getInstance().sessionPaused("chat")
    }

    /**
     * Returns whether a smart action was started, and only in that case is the view told it was
     * shown.
     */
    override fun onSmartActionRequested(requestType: MediaRequestType): Boolean {
        val result = showOngoingSmartAction()
        if (result) {
            view.notifySmartActionShown()
        }
        return result
    }

    override fun onMessagesReceived(vararg chatMessages: ChatMessage) {
        for (chatMessage in chatMessages) {
            // Only ChatEndedMessage items are handled. chatEnded becomes whether the agent ended
            // the chat, so a message ended by the user clears the flag and typing can show again.
            if (chatMessage is ChatEndedMessage) {
                val maybeChatEnded: Boolean = chatMessage.fromAgent
                view.scrollToBottom()

                setTyping(false)

                chatEnded = maybeChatEnded
                view.showRestartView(maybeChatEnded)
                view.showChatInput(false)
            }
        }
    }

    override fun sendMessageText(message: String?) {
        // Non-empty text is only placed in the input box, and only while the view is attached;
        // nothing is sent.
        if (!message.isNullOrEmpty() && view.isViewAdded) {
            view.setInputText(message)
        }
    }

    override fun hideCallUi() {
        biometricsVerification.startBiometrics()
    }

    override fun setInputEnabled(enabled: Boolean) {
        if (view.isViewAdded) {
            view.setPhotoButtonEnabled(enabled)
        }
    }

    /**
     * The typed text goes out through setAgentStatus, which forwards it to sendChatMessage, and
     * the input is then cleared; empty input or a detached view sends nothing.
     */
    override fun sendPendingMessage() {
        if (view.isViewAdded) {
            val text: String? = view.inputText
            if (!text.isNullOrEmpty()) {
                setAgentStatus(text!!)
                view.clearInputText()
            }
        }
    }

    /**
     * The preview source is picked by type, in this order: photo and video messages use the
     * attachment filename, while attachment and media messages use the URL. A null filename or
     * URL, or any other message type, shows nothing.
     */
    override fun showChatMessage(chatMessage: ChatMessage) {
        if (chatMessage is AgentPhotoMessage) {
            val attachment: Attachment = chatMessage.mediaFile
            val filename = attachment.filename ?: return
            view.showPhotoPreview(filename)
        } else if (chatMessage is VideoMessage) {
            val attachment: Attachment = chatMessage.mediaFile
            val filename = attachment.filename ?: return
            view.showVideoPreview(filename)
        } else if (chatMessage is AgentAttachmentMessage2) {
            val url = chatMessage.attachment.url ?: return
            view.showPhotoPreview(url)
        } else if (chatMessage is MediaChatMessage) {
            val url = chatMessage.media.url ?: return
            view.showPhotoPreview(url)
        }
    }

    override fun setAgentStatus(message: String) {
        chatServiceInteractor.sendChatMessage(message)
    }

    override fun showCallDisconnected() {
        chatServiceInteractor.trackSessionEnded("end_user")
        chatServiceInteractor.stopChatService()

        view.clearStatusText()
        showRatingOrFinish(true)
    }

    override fun showCallSummary() {
        chatServiceInteractor.trackSessionEnded("end_user")
        chatServiceInteractor.stopChatService()

        view.clearStatusText()
        showRatingOrFinish(true)
    }

    /**
     * Unlike the other end handlers, this sets chatEnded and passes false to showRatingOrFinish,
     * so the host activity is not reopened when no rating is shown.
     */
    override fun showCallEnded() {
        chatEnded = true
        chatServiceInteractor.trackSessionEnded("end_user")
        chatServiceInteractor.stopChatService()

        view.clearStatusText()
        showRatingOrFinish(false)
    }

    /**
     * Always ends in showOngoingSmartAction. When nothing is stored, a PHOTO request with ID 0 is
     * stored first, so there is an action to show.
     */
    override fun showCallInProgress() {
        val ongoingSmartAction: MediaRequestType? = localRepository.ongoingSmartAction
        if (ongoingSmartAction != null) {
            showOngoingSmartAction()
        } else {
            // No smart action is stored yet, start a photo request
            localRepository.setOngoingSmartAction(0, MediaRequestType.PHOTO, false)
            showOngoingSmartAction()
        }
    }

    /**
     * Hides the tapped quick-reply message and refreshes the list, then acts by button type.
     * Continue-chat requeues the chat, continue-email fetches company data for
     * CompanyEmailCallback, a TitledCodeItem sends its code as an escalation, and any other button
     * sends its title as a chat message.
     */
    override fun showCallNotice(chatMessage: ConversationItem, quickReplyButton: QuickReplyButton) {
        chatMessage.isVisible = false
        view.refreshMessages()

        if (quickReplyButton is ContinueChatOption) {
            chatServiceInteractor.requeueChat()
        } else if (quickReplyButton is ContinueEmailOption) {
            val emailOption: ContinueEmailOption = quickReplyButton
            val params: GetCompany.GetCompanyParams =
                GetCompany.GetCompanyParams(false, true)
            useCaseHandler.executeSerial(
                getCompany, params,
                CompanyEmailCallback(this, emailOption)
            )
        } else if (quickReplyButton is TitledCodeItem) {
            // Deflect to a virtual agent
            val deflectButton: TitledCodeItem = quickReplyButton
            val code: Int = deflectButton.code
            chatServiceInteractor.updateEscalation(code)
        } else {
            setAgentStatus(quickReplyButton.title)
        }
    }

    override fun setUnreadCount(count: Int) {
        chatServiceInteractor.updateEscalation(count)
    }

    override fun setAgentName(agentName: String?) {
        if (!agentName.isNullOrEmpty()) {
            view.showToast(agentName!!)
        }
    }

    /**
     * A 409 with a message is treated as after hours: the chat is marked ended and the message is
     * shown. Any other code, or a 409 without text, shows a connection error.
     */
    override fun onSendFailed(code: Int, message: String?) {
        if (code == 409 && !message.isNullOrEmpty()) {
            chatEnded = true
            view.showAfterHoursView(true, message)
        } else {
            view.showConnectionError()
        }
    }

    override fun onDataSourceChanged(dataSource: MessageList) {
        view.setDataSource(dataSource)
        view.scrollToBottom()
    }

    override fun refreshMessages() {
        view.refreshMessages()
        view.scrollToBottom()
    }

    override fun onChatAgentUpdated(chat: Chat, agent: Agent?) {
        updateAgentInfo(agent, chat.statusText)
        view.setStatusMessage(chat.statusText ?: "")
    }

    /**
     * Non-empty text marks the chat ended and is shown in the after-hours view; empty or null text
     * changes nothing.
     */
    override fun showTypingStatus(statusText: String?) {
        if (!statusText.isNullOrEmpty()) {
            chatEnded = true
            view.showAfterHoursView(true, statusText)
        }
    }

    /**
     * resuming stays true until onError, or until a later handler such as onChatLoaded clears it.
     * On success the menu is requested with the looked-up ID, the cached company ID, 2 and true,
     * and ChatMenuCallback receives the result.
     */
    override fun showChatEnded() {
        resuming = true

        setTyping(false)
        useCaseHandler.executeWithCallback(
            getSelectedMenuId,
            IdLookupUseCase.NameRequest(ujetContext.cachedCompanyId),
            object : UseCase.UseCaseCallback<IdLookupUseCase.IdResult> {

                override fun onError() {
                    Logger.error("Can't resume chat: can't get selected menu ID")
                    view.showConnectionError()
                    showRatingOrFinish(false)
                    resuming = false
                }

                override fun onSuccess(response: IdLookupUseCase.IdResult) {
                    val idResult: IdLookupUseCase.IdResult = response
                    val menuId: Int = idResult.value
                    val params: MenuUseCase.Params =
                        MenuUseCase.Params(
                            menuId,
                            ujetContext.cachedCompanyId,
                            2,
                            true
                        )

                    useCaseHandler.executeWithCallback(
                        getMenu,
                        params,
                        ChatMenuCallback(this@ChatPresenter)
                    )
                }
            })
    }

    /**
     * Input is shown only for Queued, Assigned and VaAssigned, and hidden for any other status;
     * any stored smart action is then shown.
     */
    override fun onChatStatusChanged(chat: Chat) {
        view.setSkipNotify(false)
        when (chat.status) {
            QueueStatus.Queued,
            QueueStatus.Assigned,
            QueueStatus.VaAssigned -> {
                view.showChatInput(true)
            }

            else -> {
                view.showChatInput(false)
            }
        }

        // Check smart actions now
        showOngoingSmartAction()
    }

    override fun onChatUpdated(chat: Chat) {
        view.setSkipNotify(true)
        view.showChatInput(false)
    }

    /**
     * setTyping(true) hides the input, and it shows the indicator only when chatEnded is false.
     */
    override fun onMessageSent(message: String) {
        view.showToast(message)
        setTyping(true)
    }

    override fun showQueueWaiting() {
        chatServiceInteractor.requeueChat()
    }

    override fun showLoading() {
        setTyping(false)
        chatServiceInteractor.trackSessionEnded("dismissed")
        chatServiceInteractor.stopChatService()

        view.clearStatusText()
        showRatingOrFinish(true)
    }

    override fun showReconnecting() {
        chatServiceInteractor.reconnectChat()
    }

    /** The end user is typing: the agent is told through the chat connection. */
    override fun onTextEntered() {
        chatServiceInteractor.sendTyping()
    }

    override fun onChatAgentAssigned(chat: Chat, agent: Agent?) {
        resuming = false
        view.enableEndChat(true)
        view.setPhotoButtonEnabled(true)

        updateAgentInfo(agent, chat.statusText)
        view.setStatusMessage(chat.statusText ?: "")
        updateVirtualAgentSkip(chat)
    }

    override fun showAgentLeft() {
        view.enableEndChat(true)
        view.setPhotoButtonEnabled(false)
        view.showChatInput(false)
    }

    /**
     * Does nothing while resuming is true.
     */
    override fun onAgentJoined(chat: Chat, agent: Agent?) {
        if (!resuming) {
            setTyping(true)
            updateAgentInfo(agent, chat.statusText)
            view.enableEndChat(true)
        }
    }

    override fun showMessage(message: String) {
        view.showToast(message)
    }

    override fun enableTextInput() {
        view.enableEndChat(true)
        view.setPhotoButtonEnabled(false)
        view.showChatInput(false)
    }

    override fun onChatConfigured(config: ChatConfig, chat: Chat) {
        virtualAgentSettings = config
        updateVirtualAgentSkip(chat)
    }

    override fun onChatLoaded(chat: Chat) {
        resuming = false
        setTyping(false)
        updateAgentInfo(null, chat.statusText)
        view.enableEndChat(true)
        view.setPhotoButtonEnabled(true)
        view.saveStatusText(chat.statusText ?: "")
        view.showChatInput(false)

        updateVirtualAgentSkip(chat)
    }

    /**
     * Avatar and name are shown only for a non-null agent. A non-empty statusText is saved.
     * Otherwise the view's current status text is saved back if it is non-empty, and a null one
     * returns early.
     */
    fun updateAgentInfo(agent: Agent?, statusText: String?) {
        if (agent != null) {
            view.showAgentAvatar(agent.avatarUrl)
            view.showAgentName(agent.name)
        }

        if (statusText.isNullOrEmpty()) {
            // keep the old name
            val agentName = view.getStatusText() ?: return
            if (agentName.length > 0) {
                view.saveStatusText(agentName)
            }
        } else {
            view.saveStatusText(statusText!!)
        }
    }

    /**
     * Returns true only when the view was asked to show the action. A non-VERIFY type is skipped
     * while a smart action's screen is shown, and VERIFY is skipped while biometrics are verifying.
     */
    fun showOngoingSmartAction(): Boolean {
        val mediaRequestType: MediaRequestType? = localRepository.ongoingSmartAction
        if (mediaRequestType != null) {
            if (mediaRequestType != MediaRequestType.VERIFY
                && view.isSmartActionShown
            ) {
                Logger.debug("Already the smart action is showing")
            } else if (mediaRequestType == MediaRequestType.VERIFY
                && biometricsVerification.isVerifying
            ) {
                Logger.debug("Already the verify smart action is showing")
            } else {
                view.startSmartAction(mediaRequestType)
                Logger.debug("Show %s", mediaRequestType.name)
                return true
            }
        }
        return false
    }

    /**
     * When a rating is possible, the view finishes into the rating screen and callEnded is passed
     * on. Otherwise any rating is cleared, the view finishes, and the host activity is opened only
     * when callEnded is true.
     */
    fun showRatingOrFinish(callEnded: Boolean) {
        if (localRepository.rateRepository.isRatePossible) {
            view.finishAndShowCsat(callEnded)
        } else {
            localRepository.rateRepository.clearRating()
            view.finish()

            if (callEnded) {
                view.openUjetActivity()
            }
        }
    }

    /**
     * Example: with chatEnded true, setTyping(true) leaves the indicator as it is but still hides
     * the input, while setTyping(false) always hides the indicator and shows the input.
     */
    fun setTyping(typing: Boolean) {
        if (!chatEnded || !typing) {
            // Do not show typing after call ended
            view.showTypingIndicator(typing)
        }
        view.showChatInput(!typing)
    }

    /**
     * The button shows only when settings exist, they allow skipping the virtual agent, and the
     * chat status is VaAssigned.
     */
    fun updateVirtualAgentSkip(chat: Chat) {
        view.showEscalateButton(
            virtualAgentSettings != null
                && virtualAgentSettings!!.allowSkipVirtualAgent && chat.status == QueueStatus.VaAssigned
        )
    }
}

/*
 * Drives the menu's channel screen. start() loads the company settings and the selected menu
 * through useCaseHandler, using the menu directly if one is already set, and also loads the
 * visible menus when showAllChannels is on. showChannels() may swap the instant VoIP channel for a
 * PSTN channel on a poor network, hands the list to the view and derives channelType. For a single
 * channel it then sets the type on the view, routes through routeAfterHours(), or passes the
 * channel to MenuChannelHandler. That handler reports back through the ChannelActions overrides.
 * Mutable fields such as selectedMenu, cachedCompany, useFallbackNumber and askUserRecording are
 * shared by many methods, so they must hold their values before start() or showChannels() runs.
 */
package co.lorbemex.android

import android.Manifest
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.Fragment
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLink
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.LocalRepository

/**
 * showAllChannels is a var; start() reads it to decide whether to load the visible menus, and
 * showChannels() passes it on to the view.
 */
internal class MenuPresenter2(
    @JvmField val configuration: UjetConfiguration,
    val fragment: Fragment,
    @JvmField val ujetContext: ContextPreferences,
    @JvmField val localRepository: LocalRepository,
    val apiManager: UjetApi,
    @JvmField val view: CallView,
    @JvmField val useCaseHandler: TaskRunner,
    val getCompany: GetCompany,
    val getMenus: GetMenus,
    val getMenuPath: MenuPathUseCase,
    val getSelectedMenu: MenuUseCase2,
    val getAudibleMessages: ToggleFlagAction,
    @JvmField val deflectedEventManager: DeflectionEventReporter,
    @JvmField val saveSelectedMenu: RecordUpdateHandler,
    @JvmField val loadingStateInteractor: ResultListenerRegistry,
    @JvmField var showAllChannels: Boolean
) : ChannelScreenPresenter, MenuChannelHandler.ChannelActions {

    /**
     * When true, a single channel skips the branch that only sets the channel type and falls
     * through to the direct-selection chain in showChannels().
     */
    @JvmField var substituteVoipCall: Boolean = false
    @JvmField var selectedMenu: Menu? = null
    @JvmField var cachedCompany: CompanySettings? = null
    /**
     * Read once at construction, so it stays null if the fragment had no context then; it is only
     * used for the audio permission checks.
     */
    val context: Context? = fragment.context
    /**
     * Only read back by isEnhancedEmailSupported().
     */
    @JvmField var isRecordingAllowed: Boolean = false

    /**
     * Set true only when setChannelType() actually reached a visible view.
     */
    @JvmField var hasSelectedChannelType: Boolean = false
    /**
     * Enables both the company-specific network threshold and the VoIP-to-PSTN substitution in
     * showChannels().
     */
    @JvmField var useFallbackNumber: Boolean = false

    /**
     * Derived by setRecordAskUser() from the menu's voice recording option before a channel is
     * handed to channelInteractor.
     */
    var askUserRecording: Boolean = false
    /**
     * Set true in start() when all channels are loaded; finishIfSingleLink() requires it.
     */
    @JvmField var isLoadingMenus = false
    var singleExternalLink = false
    /**
     * Passes this presenter as ChannelActions, so the interactor's results come back through the
     * start*, openUrl and deflection overrides below.
     */
    val channelInteractor: MenuChannelHandler = MenuChannelHandler(
        configuration,
        ujetContext,
        localRepository,
        apiManager,
        useCaseHandler,
        getMenus,
        getMenuPath,
        getCompany,
        this
    )
    var menuAvailable = false
    var externalLinkOpened = false
    /**
     * Network quality threshold passed to view.isGoodNetwork(); start() and showChannels() replace
     * it when useFallbackNumber is on.
     */
    var fallbackSensitivity: Double = 0.85
    @JvmField var channelType: ChannelType = ChannelType.ChannelNone

    override fun onClose() {
        if (view.isVisible) {
            view.finish()
        }
    }

    /**
     * Returns the current menuAvailable flag combined with externalLinkOpened. The request's
     * callback updates menuAvailable, and an error sets it to false. How fresh the flag is depends
     * on when executeSerial runs that callback.
     */
    override fun isMenuAvailable(): Boolean {
        useCaseHandler.executeSerial(getMenus, GetMenus.RequestBuilder.create(ujetContext.cachedCompanyId, 2), object : UseCase.UseCaseCallback<GetMenus.ConfigResult> {
            override fun onError() {
                menuAvailable = false
            }

            override fun onSuccess(response: GetMenus.ConfigResult) {
                val config = response as GetMenus.ConfigResult

                menuAvailable = config.hasMenus
            }
        })
        return menuAvailable && externalLinkOpened
    }

    override fun showEmailSupportError() {
        if (view.isVisible) {
            view.finish()
        }
    }

    fun showMenuPath() {
        // With no selected menu, Int.MIN_VALUE is sent as the menu id.
        val menuPathInput = MenuPathUseCase.MenuPathRequest(selectedMenu?.id ?: Int.MIN_VALUE, ujetContext.cachedCompanyId)
        useCaseHandler.executeSerial(getMenuPath, menuPathInput, object : UseCase.UseCaseCallback<UseCase.ResponseValue> {
            // If the path lookup fails, the menu's own name is shown instead of the full path.
            override fun onError() {
                if (view.isVisible) {
                    view.showMenuPath(selectedMenu?.name, channelType)
                }
            }

            override fun onSuccess(response: UseCase.ResponseValue) {
                val item = response as MenuPathUseCase.MenuPathResponse
                if (view.isVisible) {
                    view.showMenuPath(item.path, channelType)
                }
            }
        })
    }

    /**
     * Resets the waiting-time display and requests wait times for the menu and the preferred
     * language. It then shows either an after-hours message or the menu path.
     */
    fun routeAfterHours() {
        if (view.isVisible) {
            view.setWaitingTimeText(-1)
            view.setWaitingTimeIcon(-1)
        }
        val menuId = selectedMenu?.id
        val language = localRepository.getUserPreferredLanguage()
        Logger.debug("displayWaitingTime menu id [%d] for language [%s]", menuId, language)
        apiManager.getWaitTimes(menuId ?: Int.MIN_VALUE, language, WaitingTimeCallback(this))

        // A missing channel counts as disabled, so a menu without channels leaves this false.
        var supportOptionAvailable = false
        selectedMenu?.channels?.let {
            supportOptionAvailable = (
                it.emailChannel?.isEnabled ?: false ||
                    it.chatChannel?.isEnabled ?: false ||
                    it.videoCallChannel?.isEnabled ?: false ||
                    it.voiceCallChannel?.isEnabled ?: false
                )
        }

        var afterHoursMessageEnabled = false
        selectedMenu?.afterHoursSetting?.message?.let {
            afterHoursMessageEnabled = it.isEnabled
        }
        // Example: a menu with chat enabled but no enabled after-hours message goes straight to
        // showMenuPath().
        if (!supportOptionAvailable || !afterHoursMessageEnabled) {
            showMenuPath()
            return
        }

        fun getCompanyCallback(): TaskCallback<CompanySettings?> {
            return object : TaskCallback<CompanySettings?> {
                override fun onTaskSuccess(entity: CompanySettings?) {
                    // Needs a non-null company whose own afterHoursSetting is enabled; a null
                    // setting counts as false.
                    val showAfterHours = entity != null && entity.afterHoursSetting?.isEnabled ?: false

                    if (showAfterHours) {
                        // Render After Hours
                        val afterHoursMessage = selectedMenu?.afterHoursSetting?.message
                        // The menu's message is shown only when customized; otherwise the audible
                        // messages use case supplies the content through AudibleMessagesCallback.
                        if (afterHoursMessage != null && afterHoursMessage.isCustomized) {
                            // Use the menu configured after-hours message
                            if (view.isVisible) {
                                view.showAfterHoursMessage(afterHoursMessage.header, afterHoursMessage.text)
                            }
                        } else {
                            // Use the default after-hours message
                            useCaseHandler.executeSerial(
                                getAudibleMessages,
                                ToggleFlagAction.ToggleInput(false),
                                AudibleMessagesCallback(this@MenuPresenter2)
                            )
                        }
                    } else {
                        showMenuPath()
                    }
                }

                override fun onTaskFailure() {
                    showMenuPath()
                }
            }
        }

        // A cached company is used synchronously; otherwise the company is fetched and the same
        // callback is wrapped in EntityFetchCallback.
        if (cachedCompany != null) {
            getCompanyCallback().onTaskSuccess(cachedCompany)
        } else {
            useCaseHandler.executeSerial(getCompany, GetCompany.GetCompanyParams(true), EntityFetchCallback(this, getCompanyCallback()))
        }
    }

    /**
     * Null or empty options give false; only the exact value "record_ask_user" gives true.
     */
    fun setRecordAskUser(options: String?) {
        askUserRecording = if (TextUtils.isEmpty(options)) {
            false
        } else {
            "record_ask_user" == options
        }
    }

    /**
     * On API level S and above, BLUETOOTH_CONNECT is a runtime permission, so it is requested
     * together with RECORD_AUDIO.
     */
    override fun startInstantCall() {
        view.requestPermissions(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                arrayOf<String>(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            }else{
                arrayOf<String>(
                    Manifest.permission.RECORD_AUDIO,
                )
            }
        )
    }

    override fun refreshView() {
        if (view.isVisible) {
            view.refresh()
        }
    }

    /**
     * Only the audio permission decides the outcome. On denial the error is shown, and the screen
     * still proceeds when the menu has exactly one enabled channel or a redirect. A null menu
     * counts as zero channels.
     */
    override fun onPermissionResult() {
        Logger.debug("permission result")
        if (AndroidUtils.hasAudioPermission(context)) {
            channelInteractor.onCallPermissionsGranted()
        } else {
            if (view.isVisible) {
                view.showError()
                if ((selectedMenu?.channels?.collectEnabledChannels()?.size ?: 0) == 1 || (selectedMenu?.redirect != null)) {
                    view.proceedToChannel()
                }
            }
        }
    }

    /**
     * The company request is asynchronous, so the threshold below uses whatever cachedCompany
     * holds at this moment. Example: with useFallbackNumber on and no cached company,
     * configuration.pstnFallbackSensitivity is used; with it off, the value is 0.85.
     */
    override fun start() {
        Logger.debug("presenter start")
        val params = GetCompany.GetCompanyParams(false, true)

        useCaseHandler.executeSerial(getCompany, params, CompanyCallback(this))
        fallbackSensitivity = if (useFallbackNumber) {
            cachedCompany?.fallbackNumberThreshold ?: configuration.pstnFallbackSensitivity
        } else {
            0.85
        }
        Logger.info("Fallback number sensitivity is [%.2f]", fallbackSensitivity)
        // A preset menu shows its enabled channels immediately; otherwise SelectedMenuCallback
        // receives the fetched menu.
        if (selectedMenu != null) {
            showChannels(channels = selectedMenu!!.channels.collectEnabledChannels())
        } else {
            useCaseHandler.executeSerial(
                getSelectedMenu,
                MenuUseCase2.MenuParams(ujetContext.cachedCompanyId),
                SelectedMenuCallback(this)
            )
        }

        if (showAllChannels) {
            isLoadingMenus = true
            val params = GetMenus.RequestBuilder.createVisible(
                ujetContext.cachedCompanyId,
                2
            )
            useCaseHandler.executeWithCallback(getMenus, params, MenuLoadCallback3(this))
        } else {
            isLoadingMenus = false
        }
    }

    /**
     * Finishes only when all menus are being loaded, the last selection was a lone external link,
     * and the view is visible.
     */
    override fun finishIfSingleLink() {
        if (isLoadingMenus && singleExternalLink && view.isVisible) {
            view.finish()
        }
    }

    /**
     * True only for a menu with exactly one enabled channel while configuration.showSingleChannel
     * is off.
     */
    fun updateSingleLinkFlag(menu: Menu?) {
        singleExternalLink =
            menu != null && menu.channels!!.collectEnabledChannels().size == 1 && !configuration.showSingleChannel
    }

    /**
     * A direct PSTN call is allowed when no company is cached or the company does not set
     * preventDirectPstnCall.
     */
    override fun startPstnCall(number: String?, deflectedEventId: String?) {
        if (view.isVisible) {
            view.startCallWithOptions(CallType.InAppIvrCall, number, cachedCompany == null || !cachedCompany!!.preventDirectPstnCall, deflectedEventId)
        }
    }

    /**
     * Mutates the caller's list: the substitution below removes and adds entries, and later steps
     * read the changed list.
     */
    fun showChannels(channels: MutableList<Channel>) {
        val channel: Channel?

        if (useFallbackNumber) {
            fallbackSensitivity = cachedCompany?.fallbackNumberThreshold ?: configuration.pstnFallbackSensitivity
        }

        // Substitution needs all three conditions: a visible view, a network below
        // fallbackSensitivity and useFallbackNumber on.
        view.apply {
            if (isVisible && !isGoodNetwork(fallbackSensitivity) &&
                useFallbackNumber
            ) {
                var instantVoiceCallChannel: InstantVoiceCallChannel? = null
                var voiceCallChannelItem: VoiceCallChannelItem? = null
                // If a type appears more than once, the last entry of that type is kept.
                for (entry in channels) {
                    if (entry is InstantVoiceCallChannel) {
                        instantVoiceCallChannel = entry
                    }
                    if (entry is VoiceCallChannelItem) {
                        voiceCallChannelItem = entry
                    }
                }
                // substitute voip with pstn call
                if (instantVoiceCallChannel != null) {
                    instantVoiceCallChannel.isEnabled = false
                    channels.remove(instantVoiceCallChannel)
                    if (voiceCallChannelItem == null) {
                        channels.add(VoiceCallChannelItem(instantVoiceCallChannel))
                    } else {
                        voiceCallChannelItem.isEnabled = true
                    }
                    Logger.info("VoIP call is substituted because of bad network")
                }
            }

            // The view receives the list whatever its visibility; only the substitution checks
            // isVisible.
            showChannels(channels, showAllChannels, substituteVoipCall)
        }


        // update channel type
        for (entry in channels) {
            if (!entry.isEnabled) {
                continue
            }
            channelType = when (entry) {
                is EmailChannel -> ChannelType.ChannelEmail
                is ChatChannel -> ChannelType.ChannelChat
                is InstantVoiceCallChannel -> ChannelType.ChannelCall
                is VoiceCallChannelItem -> ChannelType.ChannelPstnCall
                is VoiceCallChannel -> ChannelType.ChannelScheduleCall
                is AfterHoursVoiceCallChannel -> ChannelType.ChannelVoiceMail
                is ExternalDeflectionLinks -> ChannelType.ChannelExternalDeflectionLinks
                else -> ChannelType.ChannelNone
            }
        }

        // The count includes disabled entries, so two channels with one of them disabled still
        // reset the type to ChannelNone.
        if (channels.size > 1) {
            channelType = ChannelType.ChannelNone
        }

        // With a cached company id and no substitution, a single channel only sets its type on the
        // view, apart from the showSingleChannel and multi-link cases. Without a company id, or
        // with substitution on, the channel is selected directly.
        if (channels.size == 1) {
            channel = channels[0]
            if (ujetContext.cachedCompanyId != null && !substituteVoipCall) {
                if (configuration.showSingleChannel) {
                    routeAfterHours()
                } else if (channel is ExternalDeflectionLinks) {
                    // Null links route through routeAfterHours(), exactly one link sets the type,
                    // and any other count routes through routeAfterHours().
                    channel.links?.size?.let {
                        if (it == 1) {
                            setChannelType(ChannelType.ChannelExternalDeflectionLinks)
                        } else {
                            routeAfterHours()
                        }
                    } ?: routeAfterHours()
                } else if (channel is InstantVoiceCallChannel) {
                    setChannelType(ChannelType.ChannelCall)
                } else if (channel is ChatChannel) {
                    setChannelType(ChannelType.ChannelChat)
                } else if (channel is EmailChannel) {
                    setChannelType(ChannelType.ChannelEmail)
                } else if (channel is VoiceCallChannelItem) {
                    setChannelType(ChannelType.ChannelPstnCall)
                } else if (channel is AfterHoursVoiceCallChannel) {
                    setChannelType(ChannelType.ChannelVoiceMail)
                } else if (channel is VoiceCallChannel) {
                    setChannelType(ChannelType.ChannelScheduleCall)
                } else {
                    onChannelSelected(channel)
                }
            } else if (configuration.showSingleChannel) {
                routeAfterHours()
            } else if (channel is ExternalDeflectionLinks) {
                val channelSize = channel.links?.size
                // A null link count is not 1, so it also routes through routeAfterHours().
                if (channelSize == 1) {
                    onChannelSelected(channel)
                } else {
                    routeAfterHours()
                }
            } else if (channel is InstantVoiceCallChannel) {
                // On a poor network with fallback off, the instant call is not started; only the
                // loading indicator is hidden.
                if (shouldShowWaitingTime()) {
                    view.hideLoading()
                } else {
                    onChannelSelected(channel)
                }
            } else {
                onChannelSelected(channel)
            }
        } else {
            // Reached with zero channels as well as with several.
            routeAfterHours()
        }
    }

    fun setChannelType(type: ChannelType) {
        if (view.isVisible) {
            view.setChannelType(type)
            hasSelectedChannelType = true
        }
    }

    /**
     * Refreshes the single-link and recording flags before delegating. With no selected menu,
     * nothing is delegated.
     */
    override fun onChannelSelected(channel: Channel) {
        updateSingleLinkFlag(selectedMenu)
        val voiceRecordingOption = selectedMenu?.voiceRecordingOption
        setRecordAskUser(voiceRecordingOption)
        selectedMenu?.let {
            channelInteractor.selectChannel(it, channel)
        }
    }

    override fun onExternalLinkSelected(externalDeflectionLink: ExternalDeflectionLink) {
        updateSingleLinkFlag(selectedMenu)
        val channels = selectedMenu?.channels?.collectEnabledChannels()
        setRecordAskUser(selectedMenu?.voiceRecordingOption)
        val singleChannel = channels?.singleOrNull()
        // The second argument is true only when the single-link flag is set and the only enabled
        // channel is an ExternalDeflectionLinks holding exactly one link.
        channelInteractor.openExternalLink(externalDeflectionLink, singleExternalLink && singleChannel is ExternalDeflectionLinks && singleChannel.links?.size == 1)
    }

    /**
     * These are the status strings InternalDataStore stores under recording_permission_status.
     * When askUserRecording is false, granted is ignored and "not asked" is reported.
     */
    override fun onRecordingPermissionResult(granted: Boolean) {
        if (view.isVisible) {
            val status =
                if (askUserRecording)
                    if (granted)
                        "recording_permission_granted"
                    else
                        "recording_permission_denied"
                else
                    "recording_permission_not_asked"

            view.showRecordingPermission(status)
            view.showRecordingPermissionResult()
        }
    }

    override fun startEmailSupport(email: String?, requestClass: String?) {
        if (view.isVisible) {
            view.showEmailEntered(email, requestClass)
        }
    }

    override fun startEmailSupportWithSubject(email: String?, userEmail: String?, requestClass: String?) {
        if (view.isVisible) {
            view.showEmailSent(email, userEmail, requestClass)
            view.finish()
        }
    }

    /**
     * Without a sender number, the outcome depends on askUserRecording: the recording dialog is
     * shown, or the status is set to "not asked" and the channel is started. With a sender number,
     * both voice mail and the channel are started.
     */
    override fun startTextChannel(targetChannel: Int, senderNumber: String?) {
        if (view.isVisible) {
            if (senderNumber == null) {
                if (askUserRecording) {
                    view.startVoiceMail(targetChannel, null)
                    view.showAskRecordingDialog()
                } else {
                    view.showRecordingPermission("recording_permission_not_asked")
                    view.startChannel(targetChannel, null)
                }
            } else {
                view.startVoiceMail(targetChannel, senderNumber)
                view.startChannel(targetChannel, senderNumber)
            }
        }
    }


    override fun startVoiceCall(hoursBased: Boolean, agentAvailabilityScheduledMessage: String?) {
        if (view.isVisible) {
            view.showAgentAvailability(hoursBased, agentAvailabilityScheduledMessage)
        }
    }

    override fun startChat(targetChannel: Int) {
        if (view.isVisible) {
            view.showMessage(targetChannel)
        }
    }

    /**
     * Stores the consent that isMenuAvailable() reads; unlike most actions, it calls the view
     * without checking visibility.
     */
    override fun openUrl(url: String, host: String?, consented: Boolean) {
        externalLinkOpened = consented
        view.openUrl(url, host)
    }

    override fun startChannel(channel: ChannelType, channelId: Int, senderNumber: String?) {
        if (view.isVisible) {
            view.showChannelStarted(channel, channelId, senderNumber)
        }
    }

    override fun startChannel(channel: ChannelType, email: String?, requestClass: String?, requesterContactValue: String?) {
        if (view.isVisible) {
            view.showChannelStartedWithEmail(channel, email, requestClass, requesterContactValue)
        }
    }

    override fun isEnhancedEmailSupported(): Boolean {
        return isRecordingAllowed
    }

    override fun isCallAvailable(): Boolean {
        return view.isVisible && view.isConnected
    }

    override fun isVoiceCallAvailable(): Boolean {
        return AndroidUtils.hasAudioPermission(context)
    }

    /**
     * Waiting time is shown only when fallback is off, the view is visible and the network falls
     * below fallbackSensitivity.
     */
    override fun shouldShowWaitingTime(): Boolean {
        return !useFallbackNumber && view.isVisible && !view.isGoodNetwork(fallbackSensitivity)
    }

    override fun showCallUnavailableError() {
        if (view.isVisible) {
            view.showError()
        }
    }

    /** The PSTN channel's deflection, reported when the company (and its number) could not be had. */
    override fun sendDeflectionEvent(menuId: Int, deflectionReason: String?) {
        // The menu id is set on the reporter before sending; a null reason is sent as an empty
        // string.
        deflectedEventManager.menuId = menuId
        deflectedEventManager.sendEvent("deflected", deflectionReason ?: "", "phone")
    }

}

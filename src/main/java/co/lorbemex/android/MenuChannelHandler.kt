/*
 * Routes a chosen menu and channel to the matching ChannelActions call on the delegate.
 * selectChannel stores the choice and applies any pre-session smart action to the shared
 * SmartActionsManager. It then branches on the channel's type, and some branches first run use
 * cases on the TaskRunner with callbacks that receive this handler. onCallPermissionsGranted
 * replays the stored choice and hasSingleChannel reads the stored menu, so both act only after
 * selectChannel has run. updateExpectedConnectTime keeps the call wait time and the expected
 * connect time in the call repository.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLink
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks
import co.lorbemex.android.data.LocalRepository
import java.net.HttpURLConnection
import java.util.Locale

internal class MenuChannelHandler(
    @JvmField val configuration: UjetConfiguration,
    val ujetContext: ContextPreferences,
    val localRepository: LocalRepository,
    val apiManager: UjetApi,
    val useCaseHandler: TaskRunner,
    val getMenus: GetMenus,
    val getMenuPath: MenuPathUseCase,
    val getCompany: GetCompany,
    @JvmField val delegate: ChannelActions
) {
    /**
     * Last menu passed to selectChannel; hasSingleChannel counts its enabled channels and
     * onCallPermissionsGranted replays it.
     */
    @JvmField var selectedMenu: Menu? = null
    var selectedChannel: Channel? = null
    /**
     * Read only in the VoiceCallChannel branch, where it must be true, along with
     * hasSingleChannel, for startVoiceCall to get the single-channel flag.
     */
    @JvmField var pendingCallPermission: Boolean = false

    /**
     * True when the menu's pre-session smart action reports it handles this menu and channel. Then
     * the email, instant call and chat branches call startChannel instead of their usual start
     * method.
     */
    @JvmField var smartActionHandled: Boolean = false

    /**
     * The menu and channel are stored first because onCallPermissionsGranted replays this method
     * from those fields. Without a pre-session smart action, smartActionHandled is reset to
     * false.
     */
    fun selectChannel(menu: Menu, channel: Channel) {
        selectedMenu = menu
        selectedChannel = channel

        smartActionHandled = false
        val smartAction = menu.sdkSetting.preSessionSmartAction
        if (smartAction != null) {
            SmartActionsManager.INSTANCE.apply {
                applySettings(smartAction)
                updateEnabledTypes(smartAction)
                // initialized becomes true only when skipEnabled is exactly true; null counts as
                // false.
                SmartActionsManager.initialized = smartAction.skipEnabled == true
            }
            smartActionHandled = smartAction.isHandledFor(menu, channel)
        }

        // The first matching type wins; a channel of none of these types causes no delegate call.
        when (channel) {
            is EmailChannel -> {
                val emailSet = channel.email
                // Lowercased with the default locale; null when the channel has no support type.
                val supportType = channel.supportType?.lowercase(Locale.getDefault())
                // Checked in order: no address shows an error, enhanced support starts email
                // directly, an available call service first resolves the menu path, and otherwise
                // a call-unavailable error is shown.
                if (emailSet.isNullOrEmpty()) {
                    delegate.showEmailSupportError()
                } else if (delegate.isEnhancedEmailSupported()) {
                    if (smartActionHandled) {
                        delegate.startChannel(ChannelType.ChannelEmail, emailSet, supportType, null)
                    } else {
                        Logger.debug("start enhanced email support")
                        delegate.startEmailSupport(emailSet, supportType)
                    }
                } else if (delegate.isCallAvailable()) {
                    // Looks up the menu path for this menu and the cached company id on the task
                    // runner. ChannelSendFunction and SendMenuAction each get this handler, the
                    // email and the support type, and SendMenuAction also gets the menu.
                    AndroidUtils.runUseCase(
                        useCaseHandler,
                        getMenuPath,
                        MenuPathUseCase.MenuPathRequest(menu.id, ujetContext.cachedCompanyId),
                        ChannelSendFunction(this, emailSet, supportType),
                        SendMenuAction(this, emailSet, supportType, menu)
                    )
                } else {
                    delegate.showCallUnavailableError()
                }
            }
            is InstantVoiceCallChannel -> {
                if (delegate.isVoiceCallAvailable()) {
                    if (smartActionHandled) {
                        delegate.startChannel(ChannelType.ChannelCall, menu.id, null)
                    } else {
                        // Refreshes the stored expected connect time before the call starts; with
                        // no cached wait time this sends a request whose answer is saved later.
                        updateExpectedConnectTime(menu)
                        Logger.debug("start instant call")
                        delegate.startTextChannel(menu.id, null)
                    }
                } else {
                    // Taken when voice calls are unavailable, as in the other voice branches.
                    delegate.startInstantCall()
                }
            }
            is VoiceCallChannelItem -> {
                val voiceCallId = channel.voiceCallId
                Logger.info("PSTN call selected")
                // Without a PSTN call id, the company is fetched with both flags false, and
                // CompanyDeflectionAction and DeflectionReportAction, each given this handler and
                // the channel, take over. With an id, the PSTN call starts at once with the
                // channel's deflection reason.
                if (voiceCallId.isNullOrEmpty()) {
                    AndroidUtils.runUseCase(
                        useCaseHandler,
                        getCompany,
                        GetCompany.GetCompanyParams(false, false),
                        CompanyDeflectionAction(this, channel),
                        DeflectionReportAction(this, channel)
                    )
                } else {
                    delegate.startPstnCall(voiceCallId, channel.deflectionReason)
                }
            }
            is VoiceCallChannel -> {
                if (delegate.isVoiceCallAvailable()) {
                    // Requests the menus for the cached company through the task runner, with
                    // MenuStateAction given this handler and NoOpAction.instance in the second
                    // callback slot.
                    AndroidUtils.runUseCase(
                        useCaseHandler,
                        getMenus,
                        GetMenus.RequestBuilder.create(ujetContext.cachedCompanyId, 2),
                        MenuStateAction(this),
                        NoOpAction.instance
                    )

                    // True only with a pending call permission and a menu of exactly one enabled
                    // channel while showSingleChannel is off.
                    val withSession = pendingCallPermission && hasSingleChannel()
                    delegate.startVoiceCall(withSession, channel.label)
                } else {
                    delegate.startInstantCall()
                }
            }
            is ChatChannel -> {
                if (smartActionHandled) {
                    delegate.startChannel(ChannelType.ChannelChat, menu.id, null)
                } else {
                    delegate.startChat(menu.id)
                }
            }
            is AfterHoursVoiceCallChannel -> {
                if (delegate.isVoiceCallAvailable()) {
                    delegate.startTextChannel(menu.id, channel.voicemailReason)
                } else {
                    delegate.startInstantCall()
                }
            }
            is ExternalDeflectionLinks -> {
                // A null link list opens nothing; otherwise each enabled link is opened in list
                // order.
                val links = channel.links
                if (links != null) {
                    val enabledLinks = links
                        .filterTo(ArrayList()) { it.enabled }
                    for (link in enabledLinks) {
                        // Counts all links, enabled or not, so a menu with one channel holding two
                        // links, one of them disabled, still gives false.
                        val singleChannel = hasSingleChannel() && links.count() == 1
                        openExternalLink(link, singleChannel)
                    }
                }
            }
        }
    }

    /**
     * A link with a null or empty url is skipped without any delegate call.
     */
    fun openExternalLink(link: ExternalDeflectionLink, singleChannelOption: Boolean) {
        val url = link.url
        if (!url.isNullOrEmpty()) {
            Logger.debug("start external deflection links")
            delegate.openUrl(url, link.deflectionType, singleChannelOption)
        }
    }

    /**
     * Replays selectChannel with the stored menu and channel; if either is missing it only logs a
     * warning.
     */
    fun onCallPermissionsGranted() {
        val menu = selectedMenu
        val channel = selectedChannel
        if (menu != null && channel != null) {
            selectChannel(menu, channel)
        } else {
            Logger.warning("onCallPermissionsGranted() called while selectedMenu=$menu, selectedChannel=$channel")
        }
    }

    /**
     * A cached wait time of 0 means none is known, so the wait time is fetched for this menu and
     * the preferred language; any other value is used directly. Either way the expected connect
     * time lies at least 30 seconds ahead: a 12-second wait gives now + 30000 ms and a 90-second
     * wait gives now + 90000 ms.
     */
    fun updateExpectedConnectTime(menu: Menu) {
        val callState = localRepository.callRepository
        val avgWaitTime = callState.callWaitTime
        val language = localRepository.userPreferredLanguage

        if (avgWaitTime == 0) {
            apiManager.getWaitTimes(menu.id, language, object : HttpCallback<MenuCounters> {
                override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<MenuCounters>) {
                    val entity = response.body
                    // Only a 200 response with a body supplies the voice call wait time.
                    if (response.code == HttpURLConnection.HTTP_OK && entity != null) {
                        saveWaitTime(entity.voiceCall)
                    } else {
                        // One day, in seconds
                        saveWaitTime(86400)
                    }
                }

                override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                    // A network failure saves the same one-day fallback as an error response.
                    saveWaitTime(86400)
                }

                private fun saveWaitTime(waitTime: Int) {
                    // Stores the raw wait time but clamps the expected connect time to at least 30
                    // seconds ahead; the one-day fallback gives now + 86,400,000 ms.
                    val expected = System.currentTimeMillis() + 30.coerceAtLeast(waitTime) * 1000L
                    // Only this fetched path stores call_wait_time; the cached path updates just
                    // the expected connect time.
                    localRepository.callRepository.putInt("call_wait_time", waitTime)
                    localRepository.callRepository.putLong("expected_connect_time", expected)
                }
            })
        } else {
            val currentTime = System.currentTimeMillis()
            val expected = currentTime + 30.coerceAtLeast(avgWaitTime) * 1000L
            localRepository.callRepository.putLong("expected_connect_time", expected)
        }
    }

    /**
     * Needs a stored menu with exactly one enabled channel and showSingleChannel off. A null menu
     * or channel list gives false, and so does one channel with showSingleChannel on.
     */
    fun hasSingleChannel(): Boolean {
        val channels = selectedMenu?.channels?.collectEnabledChannels()
        return !(channels == null || channels.size != 1 || configuration.showSingleChannel)
    }

    /**
     * Host operations the handler chooses among; the handler decides which one to call, and the
     * host carries it out or shows the error.
     */
    interface ChannelActions {
        fun showEmailSupportError()
        fun isEnhancedEmailSupported(): Boolean
        fun startChat(menuId: Int)
        fun startTextChannel(menuId: Int, message: String?)
        fun startChannel(channelType: ChannelType, message: String?, secondMessage: String?, thirdMessage: String?)
        fun startChannel(channelType: ChannelType, menuId: Int, message: String?)
        fun startEmailSupport(email: String?, subject: String?)
        fun startEmailSupportWithSubject(email: String?, subject: String?, message: String?)
        fun openUrl(url: String, deflectionType: String?, singleChannelOption: Boolean)
        fun startVoiceCall(singleChannelOption: Boolean, label: String?)
        fun startInstantCall()
        fun startPstnCall(voiceCallId: String?, deflectionReason: String?)
        fun showCallUnavailableError()
        fun isVoiceCallAvailable(): Boolean
        fun isCallAvailable(): Boolean
        fun sendDeflectionEvent(menuId: Int, deflectionReason: String?)
    }
}

package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLink

/**
 * Presenter of the channel screen (app.channel.ChannelFragment, MenuPresenter2): lists the selected
 * menu's channels and starts the one the end user taps. Its own name: ChannelMenuPresenter is the
 * deflection dialog's presenter class.
 */
internal interface ChannelScreenPresenter : BasePresenter {
    fun onClose()
    fun isMenuAvailable(): Boolean
    fun refreshView()
    fun onPermissionResult()
    fun finishIfSingleLink()
    fun onChannelSelected(channel: Channel)
    fun onExternalLinkSelected(externalDeflectionLink: ExternalDeflectionLink)
    fun onRecordingPermissionResult(granted: Boolean)
    fun shouldShowWaitingTime(): Boolean
}

/*
 * Builds a dialog screen for an in-app IVR phone call that cannot be dismissed by back or outside
 * taps. The screen shows the agent's name and round avatar, the call status, a waiting indicator
 * and a smart-action line, and the InAppIvrCallConnection created in onCreate fills it through the
 * ChatScreen methods. On every resume the presenter is started and asked to show any smart action.
 * On every pause it is unbound from the IVR service. Views are looked up once in onCreateView and
 * dropped in onDestroyView, so presenter callbacks after that change nothing on screen. Closing or
 * the end of the chat finishes the hosting activity.
 */
package co.lorbemex.android.app.call.inappivr.incall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.Keep
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.BiometricVerifier
import co.lorbemex.android.ChatScreen
import co.lorbemex.android.InAppIvrCallConnection
import co.lorbemex.android.InAppIvrCallPresenter
import co.lorbemex.android.InAppIvrUseCase
import co.lorbemex.android.Injection
import co.lorbemex.android.ImageRequestBuilder2
import co.lorbemex.android.MediaRequestType
import co.lorbemex.android.R
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton

/**
 * The in-app IVR (PSTN) call screen shown by UjetInAppIvrActivity: the agent who took the phone
 * call, the call's status and an agent's smart-action request, through InAppIvrCallConnection,
 * which follows the call through UjetInAppIvrCallService.
 */
internal class InAppIvrCallDialogFragment @Keep constructor() : BaseDialogFragment(), ChatScreen {

    /**
     * Assigned in onCreate and never cleared, so onResume and onPause can both reach it for the
     * fragment's whole life.
     */
    private var presenter: InAppIvrCallPresenter? = null
    /**
     * This and the views below are null before onCreateView and after onDestroyView; every setter
     * reaches them through a safe call.
     */
    private var agentNameView: TextView? = null
    private var avatarView: ImageView? = null
    private var statusView: TextView? = null
    private var waitingView: ProgressBar? = null
    private var smartActionView: TextView? = null

    /** The agent's request shown now; InAppIvrCallConnection shows a request only while none is. */
    private var shownRequest: MediaRequestType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        // The biometric verifier and the presenter share one LocalRepository, and the IVR use case
        // works on that same repository's inAppIvrStore.
        val localRepository = LocalRepository.getInstance(context, UjetConfiguration.instance)
        presenter = InAppIvrCallConnection(
            context,
            BiometricVerifier(context, localRepository, apiManager(), this),
            localRepository,
            this,
            Injection.provideUseCaseHandler(),
            InAppIvrUseCase(localRepository.inAppIvrStore)
        )
    }

    /**
     * The screen is the fragment's own view (the dialog shows it), so the presenter's isVisible
     * check sees it while it is on screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_dialog_in_app_ivr_call, container, false)
        AndroidUtils.applyBackgroundStyle(ujetStyle(), view)
        // Because the dialog cannot be cancelled, the screen is left through the close button,
        // which finishes the activity.
        isCancelable = false
        view.findViewById<TextView>(R.id.title_view)?.apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
            setTextColor(ujetStyle().primaryTextColor)
            setText(R.string.ujet_in_app_ivr_call_title)
        }
        agentNameView = view.findViewById<TextView>(R.id.agent_name)?.apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
            setTextColor(ujetStyle().primaryTextColor)
        }
        avatarView = view.findViewById(R.id.agent_avatar)
        // The status line uses the style's secondary text color for the current mode, while the
        // smart-action line below takes the primary accent color rather than a text color.
        statusView = view.findViewById<TextView>(R.id.call_status)?.apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
            setTextColor(ujetStyle().secondaryTextColorForMode)
        }
        waitingView = view.findViewById(R.id.waiting_indicator)
        smartActionView = view.findViewById<TextView>(R.id.smart_action)?.apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
            setTextColor(ujetStyle().primaryColor)
        }
        view.findViewById<FancyButton>(R.id.close_button)?.apply {
            setText(getString(R.string.ujet_common_close))
            AndroidUtils.applyButtonStyle(ujetStyle(), this)
            setOnClickListener { close() }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // start runs on every resume, before showSmartActionIfAny. It pairs with the unbind in
        // onPause, so the presenter is bound only while the screen is in the foreground.
        presenter?.start()
        presenter?.showSmartActionIfAny()
    }

    override fun onPause() {
        presenter?.unbindIvrService()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the view references keeps later presenter callbacks from touching a detached
        // layout; the presenter itself stays until the fragment goes.
        agentNameView = null
        avatarView = null
        statusView = null
        waitingView = null
        smartActionView = null
    }

    override fun setAgentName(agentName: String) {
        agentNameView?.text = agentName
    }

    override fun setAgentAvatar(avatarUrl: String) {
        avatarView?.let {
            it.visibility = View.VISIBLE
            // The avatar view becomes visible only once a URL arrives, and the image is loaded
            // into it cropped to a circle.
            ImageRequestBuilder2.factory.with(activity).setUrl(avatarUrl).setCircular(true).into(it)
        }
    }

    /** True once an agent is known: the waiting indicator goes. */
    override fun setTyping(isTyping: Boolean) {
        // So true hides the indicator and false shows it again.
        waitingView?.visibility = if (isTyping) View.GONE else View.VISIBLE
    }

    override fun setStatusText(statusText: String?) {
        statusView?.text = statusText
    }

    override fun showMediaRequest(mediaRequestType: MediaRequestType) {
        // The request is stored before its text is set, and isActive reports true from then on.
        // The line stays hidden until onSmartActionShown makes it visible.
        shownRequest = mediaRequestType
        // The request type's value fills the placeholder in the smart-action string.
        smartActionView?.text = getString(R.string.ujet_in_app_ivr_smart_action, mediaRequestType.value)
    }

    override fun onSmartActionShown() {
        smartActionView?.visibility = View.VISIBLE
    }

    override fun showRating() {
        // Opens the satisfaction survey over the host activity, which is not finished here.
        activity?.let { UjetCsatActivity.start(it) }
    }

    override fun close() {
        activity?.finish()
    }

    override fun showChatEnded() {
        // An ended chat is handled like the close button: the host activity finishes.
        close()
    }

    override fun showTitle(title: String) {
        view?.findViewById<TextView>(R.id.title_view)?.text = title
    }

    override fun showError(messageDelivery: String) {
        // The error text takes the place of the status line instead of appearing separately.
        statusView?.text = messageDelivery
    }

    override fun showEmptyState() {
        statusView?.setText(R.string.ujet_common_loading)
    }

    /**
     * The screen has no list to scroll, so this does nothing.
     */
    override fun scrollToBottom() {}

    /**
     * Active means a smart-action request has been shown. Nothing here clears shownRequest, so
     * this stays true for the rest of the fragment's life.
     */
    override fun isActive() = shownRequest != null
}

/*
 * Shows the in-call screen and acts as the InCallView that CallPresenter2 drives; onCreate builds
 * that presenter, which also serves as the call listener, and shares a ServiceHolder with it. On
 * each resume the screen binds to UjetCallService only if the service is already running,
 * registers the presenter as the service's listener and replays the current call state, then calls
 * presenter.start(); otherwise it calls presenter.onNoCallService(). Pause, destroy, finish and
 * deflection paths unbind again and detach the listener. Two flags survive re-creation through
 * saved state, and a proximity wake lock is held between resume and pause.
 */
package co.lorbemex.android.app.call.incall

import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import co.lorbemex.android.ActionView
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.CallPresenter2
import co.lorbemex.android.CallStatus
import co.lorbemex.android.CallType
import co.lorbemex.android.ChannelType
import co.lorbemex.android.DateFormatter
import co.lorbemex.android.EmailFragment
import co.lorbemex.android.ImageRequestBuilder2
import co.lorbemex.android.Injection
import co.lorbemex.android.InCallFragmentResultListener
import co.lorbemex.android.InCallPresenter
import co.lorbemex.android.InCallView
import co.lorbemex.android.InternalDataStore
import co.lorbemex.android.Logger
import co.lorbemex.android.MediaRequestType
import co.lorbemex.android.SmartActionDelegate
import co.lorbemex.android.R
import co.lorbemex.android.ServiceHolder
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.WeakBinder
import co.lorbemex.android.app.call.deflection.CallDeflectionDialogFragment
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.common.ui.CircleImageView
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.CallDeflection
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.service.UjetCallService
import java.util.Timer

/**
 * The empty constructor lets the framework re-create the fragment; all inputs travel in the
 * arguments bundle built by InCallFragmentFactory.
 */
class InCallFragment @Keep constructor() : BaseFragment(), InCallView {

    private var callTimer: Chronometer? = null
    private var titleView: TextView? = null
    private var agentNameView: TextView? = null
    private var descriptionView: TextView? = null
    private var avatarView: CircleImageView? = null
    private var muteButton: Button? = null
    private var muteContainer: View? = null
    private var speakerButton: Button? = null
    private var speakerContainer: View? = null
    private var showAppContainer: View? = null
    private var cancelButton: ImageButton? = null
    /**
     * Public so other code can assign it; within this class it is only cancelled and cleared, in
     * onPause.
     */
    @JvmField
    var timer: Timer? = null
    /**
     * Read in onResume: true sends errorMessage to presenter.onError, false sends errorMessage and
     * errorReason to presenter.onCallMessage.
     */
    private var errorType = false
    private var errorReason: String? = null
    private var errorMessage: String? = null
    private var callService: UjetCallService? = null
    private var proximityWakeLock: PowerManager.WakeLock? = null
    private var smartActions: SmartActionDelegate? = null
    /**
     * Passed to CallPresenter2 at construction. onServiceConnected fills it, unbindCallService
     * empties it, and onVoicemailDeflected reads it to stop the service.
     */
    private val serviceHolder = ServiceHolder()

    private var callListener: ActionView? = null
    @JvmField
    var presenter: InCallPresenter? = null
    @JvmField
    var screenUnlockConfirm = false
    private var serviceBound = false
    @JvmField
    var afterHourMessagePending = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // onResume already set this at bind time; setting it again keeps it true when the
            // system reconnects after onServiceDisconnected.
            serviceBound = true
            // Only a WeakBinder yields a service here; any other binder gives null, which skips
            // the whole registration block.
            val call = (service as? WeakBinder<*>)?.get() as UjetCallService?
            call?.let {
                // With no callListener, which happens when onCreate ran without an activity, the
                // callback returns here without registering anything.
                val listener = callListener ?: return
                it.callListener = listener

                // The listener gets a read-only snapshot of the in-call state before any call
                // update, so it starts from the service's current state.
                listener.onCallStateRegistered(it.inCallState.unmodifiableInCallState())

                // Replays the active call, if any, through the service so the listener receives it
                // right after registering.
                if (it.callSession != null) {
                    it.callSession?.call?.let { callInfo ->
                        it.updateCall(callInfo)
                    }
                }
                // A smart action the service already holds is raised again so this newly bound
                // screen can show it.
                it.repository.ongoingSmartAction?.let { smartAction ->
                    listener.onSmartActionRequested(smartAction)
                }
                // Clears the notification with this id once the screen is attached to the call.
                it.notificationController?.cancel(100011)
                serviceHolder.callService = it
            }
            callService = call
            Logger.debug("%s is connected with UjetCallService", this@InCallFragment.javaClass.simpleName)
        }

        // The connection to the service was lost. Local binding state is cleared and the presenter
        // falls back to its no-service path.
        override fun onServiceDisconnected(name: ComponentName) {
            Logger.debug("%s is disconnected with UjetCallService", this@InCallFragment.javaClass.simpleName)
            unbindCallService()
            presenter?.onNoCallService()
        }
    }

    class InCallFragmentFactory {

        /**
         * The keys must match those read in onCreate. A null reason or message comes back as ""
         * there, because Bundle.getString(key, default) also returns the default for a stored
         * null.
         */
        fun newInstance(errorReason: String?, errorMessage: String?, errorType: Boolean): InCallFragment {
            val fragment = InCallFragment()
            val args = Bundle()
            args.putString("error_reason", errorReason)
            args.putString("error_message", errorMessage)
            args.putBoolean("error_type", errorType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            errorReason = it.getString("error_reason", "")
            errorMessage = it.getString("error_message", "")
            errorType = it.getBoolean("error_type", false)
        }

        // Wiring happens only when the fragment has an activity. Otherwise presenter and
        // callListener stay null and every presenter?. call in this class does nothing.
        activity?.let {
            val ujetContext = Injection.getContextPreferences(it)
            val biometrics = Injection.provideBiometricVerifier(it, this)

            val localRepository = LocalRepository.getInstance(it, UjetConfiguration.instance)
            val apiManager = Injection.provideApiManager(it)
            val useCaseHandler = Injection.provideUseCaseHandler()
            val getCompany = Injection.provideGetCompany(it)
            val getMenuPath = Injection.provideGetMenuPath(it)
            val getMenus = Injection.provideGetMenus(it)
            val useGetSelectedMenu = Injection.provideGetSelectedMenu(it)

            // This fragment is the presenter's view, and the same object becomes both presenter
            // and callListener, so service callbacks and button clicks reach one place.
            val callPresenter = CallPresenter2(
                ujetContext,
                biometrics,
                localRepository,
                this,
                apiManager,
                serviceHolder,
                useCaseHandler,
                getCompany,
                getMenuPath,
                getMenus,
                useGetSelectedMenu
            )
            presenter = callPresenter
            callListener = callPresenter

            // A missing bundle gives false. The same two keys are read again in onCreateView and
            // onViewStateRestored, so whichever runs last decides the value.
            screenUnlockConfirm = savedInstanceState?.getBoolean("screen_unlock_confirm") ?: false
            afterHourMessagePending = savedInstanceState?.getBoolean("after_hour_message_pending") ?: false

            // PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while something is close to the
            // proximity sensor. If PowerManager is unavailable, the lock stays null and the
            // acquire and release steps are skipped.
            val powerManager = ContextCompat.getSystemService(requireContext(), PowerManager::class.java)
            proximityWakeLock = powerManager?.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "ujet:proximityWakeLock")

            // Results sent to the parent manager under "InCallFragment" reach
            // InCallFragmentResultListener. The alert dialogs and the deflection dialog below use
            // that same key as their request key.
            parentFragmentManager.setFragmentResultListener("InCallFragment", this, InCallFragmentResultListener(this))
            // The media of the call's smart actions go to the call while this screen lives.
            smartActions = SmartActionDelegate.start(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each view fetched with !! must exist in ujet_fragment_in_call, or inflation fails with a
        // NullPointerException. The avatar is the one view allowed to be missing.
        var view = inflater.inflate(R.layout.ujet_fragment_in_call, container, false)
        AndroidUtils.applyStyle(ujetStyle(), view)

        // Hidden until startTimer runs for an answered call.
        callTimer = view.findViewById<Chronometer>(R.id.ujet_chronometer)!!.apply {
            typeface = ujetStyle().typeface
            setTextColor(ujetStyle().secondaryTextColorForMode)
            visibility = View.INVISIBLE
        }

        titleView = view.findViewById<TextView>(R.id.title)!!.apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
            setTextColor(ujetStyle().primaryTextColor)
        }
        agentNameView = view.findViewById<TextView>(R.id.agent_name)!!.apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
            setTextColor(ujetStyle().secondaryTextColorForMode)
        }
        descriptionView = view.findViewById<TextView>(R.id.description)!!.apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
            setTextColor(ujetStyle().secondaryTextColorForMode)
        }
        avatarView = view.findViewById(R.id.agent_avatar)

        muteButton = view.findViewById<Button>(R.id.ujet_mute_button)!!.apply {
            setBackgroundResource(R.drawable.ujet_button_mute)
            // Clicks do nothing when onCreate created no presenter.
            setOnClickListener { presenter?.onMuteClicked() }
        }
        view.findViewById<TextView>(R.id.ujet_mute_button_text).apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
        }
        muteContainer = view.findViewById(R.id.ujet_mute_container)

        speakerButton = view.findViewById<Button>(R.id.ujet_speaker_button)!!.apply {
            setBackgroundResource(R.drawable.ujet_button_speaker)
            setOnClickListener { presenter?.onSpeakerClicked() }
        }
        view.findViewById<TextView>(R.id.ujet_speaker_button_text).apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
        }
        speakerContainer = view.findViewById(R.id.ujet_speaker_container)

        view.findViewById<Button>(R.id.ujet_showapp_button)!!.apply {
            setBackgroundResource(R.drawable.ujet_button_hide)
            setOnClickListener { presenter?.onShowAppClicked() }
        }
        view.findViewById<TextView>(R.id.ujet_showapp_button_text).apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
        }
        showAppContainer = view.findViewById(R.id.ujet_showapp_container)

        // Stays invisible until the presenter calls showCancelButton.
        cancelButton = view.findViewById<ImageButton>(R.id.ujet_cancel_call_button)!!.apply {
            setOnClickListener { presenter?.onEndCallClicked() }
            visibility = View.INVISIBLE
        }

        screenUnlockConfirm = savedInstanceState?.getBoolean("screen_unlock_confirm") ?: false
        afterHourMessagePending = savedInstanceState?.getBoolean("after_hour_message_pending") ?: false

        return view
    }

    /**
     * Last teardown: the smart-action delegate started in onCreate is stopped, and the service is
     * unbound in case onPause did not already do it.
     */
    override fun onDestroy() {
        smartActions?.stop()
        unbindCallService()
        Logger.debug("Unbind UjetCallService to %s", InCallFragment::class.java.simpleName)
        super.onDestroy()
    }

    /**
     * View references are dropped, so view-updating calls that arrive after the view is gone
     * become no-ops through the ?. calls.
     */
    override fun onDestroyView() {
        callTimer = null
        titleView = null
        agentNameView = null
        descriptionView = null
        avatarView = null
        muteButton = null
        muteContainer = null
        speakerButton = null
        speakerContainer = null
        showAppContainer = null
        cancelButton = null
        super.onDestroyView()
    }

    override fun onPause() {
        (activity as? BaseActivity)?.let {
            val actionBar = it.supportActionBar
            actionBar?.show()
        }
        // Cancelling and nulling means a later onPause will not cancel the same Timer twice.
        timer?.cancel()
        timer = null

        // The service is unbound before the presenter stops, so the service does not call back
        // into a stopped listener.
        unbindCallService()
        Logger.debug("Unbind UjetCallService to %s", InCallFragment::class.java.simpleName)

        presenter?.stop()

        // RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY keeps the screen off until the sensor is clear, so
        // the screen does not turn on against the user's face.
        proximityWakeLock?.let {
            if (it.isHeld) {
                it.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY)
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The factory arguments are replayed on every resume, not only the first. With the
        // defaults, the presenter receives "" rather than null.
        if (errorType) {
            presenter?.onError(errorMessage)
        } else {
            presenter?.onCallMessage(errorMessage, errorReason)
        }

        (activity as? BaseActivity)?.let {
            val actionBar = it.supportActionBar
            actionBar?.hide()
        }

        // Binding with flags 0 (no BIND_AUTO_CREATE) never creates the service, so the
        // isServiceRunning check decides whether the presenter starts or falls back to
        // onNoCallService.
        var serviceStarted = false
        activity?.let { activity ->
            if (isAdded && AndroidUtils.isServiceRunning(activity, UjetCallService::class.java)) {
                val serviceIntent = Intent(activity, UjetCallService::class.java)
                activity.bindService(serviceIntent, serviceConnection, 0)
                // Marked bound right away so unbindCallService undoes the bind even if
                // onServiceConnected never arrives.
                serviceBound = true
                serviceStarted = true
                Logger.debug("Bind UjetCallService to %s", InCallFragment::class.java.simpleName)
            }
        }
        if (serviceStarted) {
            presenter?.start()
        } else {
            presenter?.onNoCallService()
        }

        // Wake locks are reference-counted by default. Releasing before acquiring keeps the count
        // at one, so the single release in onPause frees the lock.
        proximityWakeLock?.let {
            if (it.isHeld) {
                it.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY)
            }
        }
        proximityWakeLock?.acquire()
    }

    /**
     * Only these two flags are saved; the presenter and service binding are rebuilt on re-creation
     * and resume.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("screen_unlock_confirm", screenUnlockConfirm)
        outState.putBoolean("after_hour_message_pending", afterHourMessagePending)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        screenUnlockConfirm = savedInstanceState?.getBoolean("screen_unlock_confirm") ?: false
        afterHourMessagePending = savedInstanceState?.getBoolean("after_hour_message_pending") ?: false
        super.onViewStateRestored(savedInstanceState)
    }

    /** Runs the timer while an agent talks with the end user, stops it once the call ended. */
    override fun updateCallTimer() {
        // Example: an answered call gets the chronometer base from inCallState.timestamp; an
        // unanswered, unfinished call hides it; a finished call stops it and leaves the last value
        // visible.
        val call = callService?.currentCall
        when {
            call == null || call.isFinished -> stopTimer()
            call.isAnswered -> callService?.let { startTimer(it.inCallState.timestamp) }
            else -> hideTimer()
        }
    }

    /** Waiting text while no agent talks; the agent's name once one does, or the transfer while it switches agents. */
    override fun updateCallStatus() {
        // With no bound service or no current call, the labels are left unchanged.
        val call = callService?.currentCall ?: return
        if (call.isAnswered) {
            setTitleVisible(false)
            val name = call.displayText
            // Switching has priority over the agent's name. An empty name leaves the previous
            // label in place.
            if (call.status == CallStatus.Switching.value) {
                showTransferring()
            } else if (name.isNotEmpty()) {
                setAgentName(name)
            }
        } else if (!call.isFinished) {
            updateWaitingState(false)
        }
    }

    override fun showProgress(show: Boolean) {
        // The progress view is looked up on each call; with no view or no progressBar id, nothing
        // happens.
        view?.findViewById<View>(R.id.progressBar)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun openUrl(url: String) {
        // Uri.parse does not validate the string. A URL that no installed app can open ends in the
        // toast.
        try {
            activity?.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))
        } catch (e: android.content.ActivityNotFoundException) {
            activity?.let { Toast.makeText(it.applicationContext, R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show() }
        }
    }

    override fun showCloseConfirmation() {
        // Showing a dialog after state is saved would throw, so the confirmation is skipped in
        // that case.
        if (isAdded && !isStateSaved) {
            // Request key "InCallFragment" with code 3 sends the answer to the result listener
            // registered in onCreate.
            AlertDialogFragment.newInstance("InCallFragment", 3, null, getString(R.string.ujet_incall_close_confirmation), false)
                .show(parentFragmentManager, "AlertDialogFragment")
        }
    }

    /** A smart action's screen is shown under its type's value (AndroidUtils.navigateToRequest). */
    override fun isSmartActionShown(): Boolean = AndroidUtils.isSmartActionShown(parentFragmentManager)

    /**
     * Matches the tag used by showCallDeflection and dismissDeflectionDialog.
     */
    override fun isDeflectionShown(): Boolean =
        parentFragmentManager.findFragmentByTag("CallDeflectionDialogFragment") != null

    override fun setTitleVisible(visible: Boolean) {
        titleView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showTransferring() {
        agentNameView?.setText(R.string.ujet_call_in_transfer)
        agentNameView?.visibility = View.VISIBLE
    }

    /**
     * Showing a name hides the waiting description but keeps its space (INVISIBLE).
     */
    override fun setAgentName(agentName: String) {
        agentNameView?.text = agentName
        agentNameView?.visibility = View.VISIBLE
        descriptionView?.visibility = View.INVISIBLE
    }

    override fun showConnectFailed() {
        val message = getString(R.string.ujet_error_call_connect_fail_android)
        showToast(message)
    }

    override fun showAlert(message: String) {
        if (isAdded && !isStateSaved) {
            AlertDialogFragment.newInstance(message).show(parentFragmentManager, "AlertDialogFragment")
        }
    }

    override fun showSmartActionAlert(smartActionType: MediaRequestType) {
        // A repeat request while an alert is pending is ignored. Returning before the flag is set
        // means a detached fragment does not block later alerts.
        if (!isAdded || screenUnlockConfirm) {
            return
        }
        screenUnlockConfirm = true
        // Known request types get their own text; on older devices an unlock hint is appended
        val requestMessage = when (smartActionType.ordinal) {
            0 -> getString(R.string.ujet_push_photo_request)
            3 -> getString(R.string.ujet_push_screenshot_request)
            4 -> getString(R.string.ujet_push_text_request)
            5 -> getString(R.string.ujet_push_video_request)
            7 -> getString(R.string.ujet_push_verify)
            else -> null
        }
        // The texts are chosen by ordinal, so reordering MediaRequestType changes them. Example:
        // ordinal 4 gives the text-request string alone on API 26 and above, and "<text request>.
        // <unlock phone>" below API 26; an unlisted ordinal shows only the unlock text.
        val message = when {
            requestMessage == null -> getString(R.string.ujet_common_unlock_phone)
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ->
                String.format("%s. %s", requestMessage, getString(R.string.ujet_common_unlock_phone))
            else -> requestMessage
        }
        // Code 2 with the shared request key sends the answer to InCallFragmentResultListener.
        AlertDialogFragment.newInstance("InCallFragment", 2, null, message, false)
            .show(parentFragmentManager, "AlertDialogFragment")
    }

    /**
     * A failed load shows ujet_agent_sample. Without an avatar view, or when not added, no request
     * is made.
     */
    override fun loadAvatar(avatarUrl: String) {
        activity?.let {
            if (isAdded) {
                val req = ImageRequestBuilder2.factory.with(it)
                    .setUrl(avatarUrl)
                    .setError(R.drawable.ujet_agent_sample)
                avatarView?.let { imageView -> req.into(imageView) }
            }
        }
    }

    /**
     * The wait-time text appears only when no voice_mail_reason is stored and the
     * recording-message flag is false; otherwise title and description are removed (GONE).
     */
    override fun updateWaitingState(isLongDelay: Boolean) {
        activity?.let {
            if (!isAdded) return

            if (shouldShowVoicemail() && !hasRecordingMessage()) {
                val localRepository = LocalRepository.getInstance(it, UjetConfiguration.instance)
                val callRepository = localRepository.callRepository
                // The stored wait time is formatted and inserted into an HTML string resource.
                // toString() then drops the styling, leaving plain text for the title.
                val waitTime = DateFormatter.format(
                    it,
                    callRepository.getCallWaitTime()
                )
                val message = HtmlCompat.fromHtml(
                    getString(R.string.ujet_call_waiting_content, waitTime),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()
                titleView?.text = message
                titleView?.visibility = View.VISIBLE

                // A long delay adds the explanatory description. Otherwise the description keeps
                // its space but stays hidden.
                if (isLongDelay) {
                    descriptionView?.setText(R.string.ujet_call_waiting_description)
                    descriptionView?.visibility = View.VISIBLE
                } else {
                    descriptionView?.visibility = View.INVISIBLE
                }
            } else {
                titleView?.visibility = View.GONE
                descriptionView?.visibility = View.GONE
            }

            // The agent name is hidden in both branches, so the waiting state never shows a
            // previous agent.
            agentNameView?.visibility = View.INVISIBLE

            val defaultAvatar = ujetStyle().defaultAvatar
            defaultAvatar?.let { defaultAvatarDrawable ->
                avatarView?.background = null
                avatarView?.setImageResource(android.R.color.transparent)
                avatarView?.setImageDrawable(defaultAvatarDrawable)
            }
        }
    }

    override fun startTimer(timeMs: Long) {
        // Chronometer counts from base on the SystemClock.elapsedRealtime clock, so timeMs must be
        // on that clock and not in wall-clock time.
        callTimer?.base = timeMs
        callTimer?.visibility = View.VISIBLE
        callTimer?.start()
    }

    override fun stopTimer() {
        // The timer stays visible and frozen at its last value; hideTimer is the separate step
        // that hides it.
        callTimer?.stop()
    }

    override fun hideTimer() {
        callTimer?.visibility = View.INVISIBLE
    }

    override fun showControls() {
        muteContainer?.visibility = View.VISIBLE
        speakerContainer?.visibility = View.VISIBLE
        showAppContainer?.visibility = View.VISIBLE
    }

    override fun onErrorDialog(errorMessage: String) {
        if (!isAdded) return
        // The flag is set before showing, so the presenter sees it even if the dialog is answered
        // quickly. It uses the same request code 3 as the close confirmation.
        afterHourMessagePending = true
        AlertDialogFragment.newInstance("InCallFragment", 3, null, errorMessage, false)
            .show(parentFragmentManager, "AlertDialogFragment")
    }

    override fun bringAppToFront() {
        if (!isAdded) {
            return
        }
        activity?.let {
            UjetActivity.start(it, true)
        }
    }

    override fun showToast(toast: String) {
        if (!isAdded) {
            return
        }

        activity?.let {
            Toast.makeText(it, toast, Toast.LENGTH_LONG).show()
        }
    }

    override fun setSpeakerSelected(selected: Boolean) {
        speakerButton?.isSelected = selected
    }

    override fun setMuteSelected(selected: Boolean) {
        muteButton?.isSelected = selected
    }

    override fun showCancelButton() {
        cancelButton?.visibility = View.VISIBLE
    }

    override fun dismissAlert() {
        if (!isAdded) {
            return
        }
        // Acts only while a smart-action alert is pending. The flag is cleared even if the top
        // fragment is not an AlertDialogFragment and nothing is dismissed.
        if (screenUnlockConfirm) {
            screenUnlockConfirm = false
            val fragmentManager = parentFragmentManager
            val fragments = fragmentManager.fragments
            if (fragments.size != 0) {
                // Only the topmost fragment in the parent manager is checked; an alert lower in
                // the list stays open.
                val fragment = fragments[fragments.size - 1]
                if (fragment is AlertDialogFragment) {
                    fragment.dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun dismissCallDialog() {
        if (!isAdded || !AndroidUtils.isFragmentAttached(this)) {
            return
        }
        val fragmentManager = parentFragmentManager
        val fragments = fragmentManager.fragments
        if (fragments.size != 0) {
            val fragment = fragments[fragments.size - 1]
            // Only a top dialog that is a BaseDialogFragment is closed; any other dialog type
            // passes through the safe cast and stays.
            if (AndroidUtils.isDialog(fragment)) {
                (fragment as? BaseDialogFragment)?.dismissAllowingStateLoss()
            }
        }
    }

    override fun isScreenUnlockConfirmed(): Boolean = screenUnlockConfirm

    override fun isAfterHourMessagePending(): Boolean = afterHourMessagePending

    override fun isFragmentAdded() = isAdded

    override fun isFragmentAttached() = AndroidUtils.isFragmentAttached(this)

    /**
     * True only when the keyguard is showing and protected by a PIN, pattern or password; a
     * swipe-only lock counts as unlocked. Without an activity, the result is false.
     */
    override fun isDeviceLocked(): Boolean {
        activity?.let {
            val manager = it.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            manager?.let { keyguardManager ->
                return keyguardManager.isKeyguardLocked && keyguardManager.isKeyguardSecure
            }
        }
        return false
    }

    /**
     * When not attached, the value reported is "recording_permission_not_asked" instead of a
     * stored one.
     */
    override fun getRecordingPermissionState(): String {
        activity?.let {
            if (isAdded) {
                return InternalDataStore.getRecordingPermission(it.applicationContext)
            }
        }
        return "recording_permission_not_asked"
    }

    /**
     * True only while attached and with no "voice_mail_reason" string in the preferences.
     */
    private fun shouldShowVoicemail(): Boolean {
        if (isAdded) {
            activity?.let {
                val reason = InternalDataStore.getPreferences(it)
                    .getString("voice_mail_reason", null)
                // If there is no stored reason, the default view is used.
                return reason == null
            }
        }
        return false
    }

    /**
     * Replaces the title text with the voicemail label and hides the agent name.
     */
    override fun showVoicemailLabel() {
        titleView?.visibility = View.VISIBLE
        titleView?.setText(R.string.ujet_incall_voicemail)
        agentNameView?.visibility = View.INVISIBLE
    }

    override fun setMultipleCallers(firstAgentName: String) {
        if (!isAdded) {
            return
        }
        val agentName = getString(R.string.ujet_incall_multiple_callers, firstAgentName)
        // A trailing "..." is cut. Example: "X and 2 more..." becomes "X and 2 more"; text without
        // the dots is kept as it is.
        val withoutDot = if (agentName.endsWith("...")) {
            agentName.substring(0, agentName.length - 3)
        } else {
            agentName
        }
        agentNameView?.text = withoutDot
    }

    /**
     * Guarded by serviceBound, so repeated calls from pause, destroy, finish and deflection paths
     * unbind only once. unbindService throws a RuntimeException for a connection that is not
     * registered, and that exception is logged and ignored.
     */
    private fun unbindCallService() {
        if (serviceBound) {
            try {
                activity?.unbindService(serviceConnection)
            } catch (exception: RuntimeException) {
                Logger.warning(exception, "Failed to unbind UjetCallService")
            }
            serviceHolder.callService = null
            callService?.let {
                val listener = callListener ?: return
                // The service's listener is cleared only if it is still this screen's presenter,
                // so a listener set by another screen is kept.
                if (it.callListener === listener) {
                    it.callListener = null
                }
            }
            callService = null
            serviceBound = false
        }
    }

    override fun finishActivity() {
        activity?.finish()
    }

    /** Kept as the flag that hasRecordingMessage reads, so the waiting view follows it. */
    override fun setRecordingEnabled(enabled: Boolean) {
        // Written with apply(), so the change is in memory immediately while the disk write
        // happens in the background.
        activity?.let {
            InternalDataStore.getPreferences(it).edit().putBoolean("recording_message_status", enabled).apply()
        }
    }

    private fun hasRecordingMessage(): Boolean {
        if (!isAdded) {
            return false
        }
        activity?.let {
            return InternalDataStore.getPreferences(it).getBoolean("recording_message_status", false)
        }
        return false
    }

    /**
     * An empty address closes the screen. Otherwise the message/rfc822 query checks that some app
     * can send email; if none can, a toast is shown and the screen stays open.
     */
    override fun sendEmail(email: String, menuPath: String) {
        activity?.let {
            if (email.isEmpty()) {
                finish()
            } else {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "message/rfc822"
                val resolveInfos = it.packageManager.queryIntentActivities(
                    intent,
                    0
                )
                if (resolveInfos.size > 0) {
                    AndroidUtils.sendEmail(
                        it,
                        email,
                        it.getString(R.string.ujet_email_subject, String.format("[%s]", menuPath))
                    )
                    // The screen closes only after the email intent has been handed off.
                    finish()
                } else {
                    Toast.makeText(activity, R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * finishAndRemoveTask also removes the task from recents. The unbind still runs when the
     * fragment is not added.
     */
    override fun finish() {
        if (isAdded) {
            val currentActivity = activity ?: return
            currentActivity.finishAndRemoveTask()
        }
        unbindCallService()
    }

    override fun finishCall() {
        activity?.let {
            if (!isAdded) {
                return
            }
            // Order: close the task, detach from the service, then open the rating screen from the
            // finishing activity's context.
            it.finishAndRemoveTask()
            unbindCallService()
            UjetCsatActivity.start(it)
        }
    }

    private fun sendDeflectedReport(path: String, phoneNumber: String?) {
        activity?.let {
            if (!isAdded) {
                return
            }
            if (phoneNumber.isNullOrEmpty()) {
                // Without a phone number a plain deflection event is reported; with one, the
                // number goes with the report.
                Injection.provideDeflectionEventReporter(it).sendEvent(
                    "deflected",
                    "over_capacity",
                    path
                )
            } else {
                Injection.provideDeflectionEventReporter(it).sendDeflectionToPhone(
                    "deflected",
                    "over_capacity",
                    path, phoneNumber
                )
            }
        }
    }

    override fun onVoicemailDeflected(callCreateType: Int, voicemailReason: String) {
        activity?.let {
            if (!isAdded) {
                return
            }
            it.finishAndRemoveTask()
            // The service is stopped through serviceHolder before unbinding, because
            // unbindCallService clears the holder; the reverse order would skip stopSelf.
            serviceHolder.callService?.stopSelf()
            unbindCallService()
            // The event is reported only when there is a reason, but voicemail starts in either
            // case.
            if (!TextUtils.isEmpty(voicemailReason)) {
                Injection.provideDeflectionEventReporter(it).sendEvent(
                    "deflected",
                    voicemailReason,
                    "voicemail"
                )
            }
            UjetCallService.startVoicemail(it, callCreateType, voicemailReason)
        }
    }

    override fun performSmartAction(type: MediaRequestType) {
        // Verification goes to the presenter's biometrics flow; every other type opens its request
        // screen for the call channel.
        if (type == MediaRequestType.VERIFY) {
            presenter?.onBiometricsRequested()
        } else {
            AndroidUtils.navigateToRequest(parentFragmentManager, type, ChannelType.ChannelCall)
        }
    }

    override fun showCallDeflection(menuId: Int, callDeflection: CallDeflection) {
        // Skipped once state is saved, so no dialog is committed too late.
        if (isStateSaved) {
            return
        }

        val deflectionDialog = CallDeflectionDialogFragment()
        // Request key "InCallFragment" with code 1 sends the deflection choice back to
        // InCallFragmentResultListener.
        deflectionDialog.arguments = bundleOf(
            "args_menu_id" to menuId,
            "args_deflections" to callDeflection,
            "args_request_key" to "InCallFragment",
            "args_request_code" to 1
        )
        deflectionDialog.show(parentFragmentManager, "CallDeflectionDialogFragment")
    }

    override fun showEmailFragment() {
        // The deflection is reported before the email screen is added on top of this one.
        sendDeflectedReport("email", null)
        AndroidUtils.addFragment(this, EmailFragment.newInstance(null, "over_capacity"), "EmailFragment")
    }

    override fun showScheduleTimePicker() {
        // The service is unbound before leaving for the time picker, so this screen no longer
        // receives call callbacks.
        unbindCallService()
        sendDeflectedReport("scheduled_call", null)
        AndroidUtils.showFragment(
            this,
            ScheduleTimePickerFragment.newInstance("over_capacity"),
            "ScheduleTimePickerFragment"
        )
    }

    override fun openAppSettings() {
        activity?.let {
            AndroidUtils.openAppSettings(it)
        }
    }

    override fun showPhoneNumberInput(callCreateType: CallType, phoneNumber: String) {
        // The entered number is sent with the deflection report before the phone input screen
        // replaces this one.
        unbindCallService()
        sendDeflectedReport("phone", phoneNumber)
        AndroidUtils.showFragment(
            this,
            PhoneNumberInputFragment.createWithIvrCall(callCreateType, phoneNumber, false, "over_capacity"),
            "PhoneNumberInputFragment"
        )
    }

    override fun dismissDeflectionDialog() {
        // Looks up the dialog by the tag used in showCallDeflection; if none is shown, the call
        // does nothing.
        val dialogFragment = parentFragmentManager.findFragmentByTag("CallDeflectionDialogFragment")
        val deflectionDialog = dialogFragment as? CallDeflectionDialogFragment
        deflectionDialog?.dismiss()
    }

    companion object {
        /**
         * Exposed as a static field so Java callers can write
         * InCallFragment.factory.newInstance(...).
         */
        @JvmField
        val factory = InCallFragmentFactory()
    }
}

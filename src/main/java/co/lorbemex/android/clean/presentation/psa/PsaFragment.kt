/*
 * Runs the pre-session smart-action screen. onCreate loads channel, menu and email settings from
 * the arguments or, when there are none, from PsaPreferences, then builds the presenter, the
 * uploader and the delegate. The presenter calls the view methods here to draw one row per action
 * and tick the completed ones. The next button calls setTyping, which branches on the channel:
 * email opens a mail chooser, call goes through showBanner, and chat starts the chat service.
 * Progress is kept in the static SmartActionsManager sets and in PsaPreferences, and exitPsa
 * resets both.
 */
package co.lorbemex.android.clean.presentation.psa

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import co.lorbemex.android.R
import co.lorbemex.android.UjetErrorCode
import co.lorbemex.android.Injection
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment
import co.lorbemex.android.EmailFragment
import co.lorbemex.android.Attachment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.ColorResolver
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.Logger
import co.lorbemex.android.PsaPreferences
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.InternalDataStore
import co.lorbemex.android.setSmartActionStatus
import co.lorbemex.android.MediaRequestType
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.PhotoUploader
import co.lorbemex.android.SmartActionDelegate
import co.lorbemex.android.ConversationView
import co.lorbemex.android.PhotoAttachment
import co.lorbemex.android.PsaFragmentResultListener
import co.lorbemex.android.TextAttachment
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.MenuUseCase2
import co.lorbemex.android.VideoAttachmentsMessage
import co.lorbemex.android.SmartActionsManager
import co.lorbemex.android.RecordAskCallback
import co.lorbemex.android.UseCase
import co.lorbemex.android.CallWaitTimeHandler
import co.lorbemex.android.SmartActionsPresenter
import co.lorbemex.android.ProviderRegistry
import co.lorbemex.android.ChannelType
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.VerificationCache
import co.lorbemex.android.NetworkMonitor
import co.lorbemex.android.activity.UjetMediaPreviewActivity

import java.util.ArrayList
import java.util.Locale

/**
 * Shows presession smart actions (PSA) screen and handles user's actions.
 */
class PsaFragment @Keep constructor() : BaseFragment(), ConversationView {

    /**
     * Built in onCreate. Click handlers and view callbacks reach it, so none of them may run
     * before onCreate has finished.
     */
    lateinit var presenter: SmartActionsPresenter
    lateinit var smartActionDelegate: SmartActionDelegate
    /**
     * Built in onCreate and passed to the delegate as its upload repository; onDestroy clears its
     * api.
     */
    lateinit var mediaUploader: PhotoUploader

    /**
     * Set in onCreate and read again from preferences in setTyping; a missing channel argument
     * becomes ChannelNone.
     */
    lateinit var channelType: ChannelType
    /**
     * Int.MIN_VALUE is the default whenever the argument or the preference is absent, and it is
     * passed on to the services unchanged.
     */
    var menuId: Int = Int.MIN_VALUE
    var voiceMailReason: String? = null
    var deflectionType: String? = null
    var email: String? = null
    var skipEnabled: Boolean = false
    /**
     * The action types the presenter is built with; it is also saved to preferences as a set of
     * enum names.
     */
    var enabledSmartActions = ArrayList<MediaRequestType>()
    var emailTitle: String = ""
    /**
     * Set only by attachFiles once the chooser has been started; onResume then exits the screen
     * and finishes the activity.
     */
    var emailSent: Boolean = false

    /**
     * Registered at the end of onCreate and unregistered in onDestroy; showBanner checks its
     * isRegistered flag.
     */
    val receiverRegistration = NetworkMonitor()

    /**
     * The presenter checks this before each call into the view, so the view methods run only while
     * the fragment is attached.
     */
    override fun isActive(): Boolean = isAdded

    /**
     * Despite its name, this shows a yes/no confirmation dialog with the request code 1008. Its
     * answer comes back under FRAGMENT_TAG to the result listener registered in onCreate. The call
     * branch of setTyping uses it after the recording permission has been requested.
     */
    override fun scrollToBottom() {
        val activity = activity ?: return
        if (!isAdded) return

        // The HTML resource takes the app name as its argument and is then flattened to plain text
        // for the dialog.
        val message = HtmlCompat.fromHtml(getString(R.string.ujet_ask_to_record_description,
                AndroidUtils.getAppName(activity.applicationContext)), 0).toString()
        ConfirmationDialogFragment.newInstance(
                FRAGMENT_TAG,
                1008,
                getString(R.string.ujet_channel_title),
                message,
                getString(R.string.ujet_common_yes),
                getString(R.string.ujet_common_no))
                .show(parentFragmentManager, "Confirmation Dialog Fragment")
    }

    /**
     * Dispatches the chosen channel when the next button is pressed. The click passes the
     * presenter's permissionGranted flag as typing. Channel, menu, reason and deflection type are
     * read again from preferences rather than taken from the fields, so the values saved in
     * onCreate win. The email, however, still comes from the field.
     */
    override fun setTyping(typing: Boolean) {
        val activity = activity ?: return
        if (!isAdded) return

        val context = activity.applicationContext
        // valueOf throws IllegalArgumentException if the stored name is not a ChannelType
        // constant.
        channelType = ChannelType.valueOf(PsaPreferences.getSelectedChannel(context))
        menuId = PsaPreferences.getPreferences(context).getInt("menu_id", Int.MIN_VALUE)
        voiceMailReason = PsaPreferences.getPreferences(context).getString("voice_mail_reason", null)
        deflectionType = PsaPreferences.getPreferences(context).getString("deflection_type", null)
        when (channelType) {
            ChannelType.ChannelEmail -> {
                // A null or empty email ends the branch silently. The second check only narrows
                // the type to non-null.
                if (TextUtils.isEmpty(email)) return
                val email = email ?: return

                val deflectionType = deflectionType
                // With typing true, the deflection is reported and EmailFragment is added on top;
                // no attachments are gathered on this path.
                if (typing) {
                    deflectEmail(email, deflectionType)

                    val emailFragment = EmailFragment.newInstance(email, deflectionType)
                    AndroidUtils.addFragment(this, emailFragment, "EmailFragment")
                    return
                }

                // getUriForFile throws for a file outside the provider's configured paths. That
                // attachment then becomes Uri.EMPTY instead of being dropped, so there is one Uri
                // for each attachment that has a file.
                val authority = "${activity.packageName}.ujet.fileprovider"
                val dataUris = ArrayList<Uri>()
                val selectedAttachments = presenter.uploadRepository.getAttachments(Attachment.AttachmentStatus.Selected)
                val pendingAttachments = presenter.uploadRepository.getAttachments(Attachment.AttachmentStatus.Pending)
                // Selected attachments come first, then pending ones, and the Uris keep that
                // order.
                val attachments = ArrayList<Attachment>()
                attachments.addAll(selectedAttachments)
                attachments.addAll(pendingAttachments)
                if (attachments.isNotEmpty()) {
                    for (attachment in attachments) {
                        // Attachments without a file are skipped and add no Uri at all.
                        val file = attachment.getFile() ?: continue

                        var dataUri: Uri
                        try {
                            dataUri = FileProvider.getUriForFile(activity, authority, file)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logger.warning("Couldn't get Uri for file ${file.name}: $e")
                            dataUri = Uri.EMPTY
                        }
                        dataUris.add(dataUri)
                        Logger.debug("File ${file.name} exists: ${file.exists()}  can read: ${file.canRead()}")
                    }
                }

                // The body is HTML: the text attachment's text, a separator, and a verified or
                // unverified note taken from the verification cache. attachFiles converts it for
                // plain-text clients.
                val messageBody = ProviderRegistry.get(TextAttachment::class.java).text +
                        "<br/> <br/> ------- <br/>" +
                        if (ProviderRegistry.get(VerificationCache::class.java).verified) {
                            activity.getString(R.string.ujet_psa_email_message_verified)
                        } else {
                            activity.getString(R.string.ujet_psa_email_message_unverified)
                        }
                // Goes through the presenter's view, which leads to attachFiles when that view is
                // this fragment.
                presenter.view.attachFiles(dataUris, messageBody)
            }
            // Starts the selected-menu use case for the cached company id, then acts at once
            // without waiting for its callback.
            ChannelType.ChannelCall -> {
                val menuId = menuId
                presenter.useCaseHandler.executeWithCallback(presenter.getSelectedMenu,
                        MenuUseCase2.MenuParams(presenter.ujetContext.cachedCompanyId),
                        RecordAskCallback(presenter) as UseCase.UseCaseCallback<UseCase.ResponseValue>)
                if (presenter.view.isActive()) {
                    // After a permission request, the menu id and a null reason are stored through
                    // showError, and the recording dialog is shown. clearMessages later reads
                    // those stored values back and calls showBanner. Otherwise the "not asked"
                    // state is saved and the call starts directly.
                    if (presenter.permissionRequested) {
                        presenter.view.showError(menuId, null)
                        presenter.view.scrollToBottom()
                    } else {
                        presenter.view.saveRecordingPermission("recording_permission_not_asked")
                        presenter.view.startCall(menuId, null)
                    }
                }
            }
            // The activity is finished first and the chat service is then started with the menu id
            // read above.
            ChannelType.ChannelChat -> {
                val menuId = menuId
                val activity = getActivity() ?: return
                if (!isAdded) return

                activity.finish()
                UjetChatService.start(activity, menuId)
            }
            else -> {
                Toast.makeText(activity.applicationContext,
                        "Invalid channel selected and please try again", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The argument becomes the next button's enabled state. appendMessage passes true once the
     * actions are all done or forceEnabled is set, so true unlocks the button.
     */
    override fun setLoading(loading: Boolean) {
        val button = view?.findViewById<FancyButton>(R.id.next_button)
        button?.isEnabled = loading
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no activity, onCreate returns before any lateinit field is set.
        val activity = getActivity() ?: return
        val applicationContext = activity.applicationContext ?: return

        val arguments = arguments
        // With arguments, the fields come from the bundle and are mirrored into preferences.
        // Without them, the values an earlier instance saved are read back.
        if (arguments != null) {
            // A missing channel argument becomes ChannelNone, but a present, unknown name throws
            // from valueOf.
            channelType = arguments.getString(ARG_CHANNEL_TYPE)?.let {
                ChannelType.valueOf(it)
            } ?: ChannelType.ChannelNone
            menuId = arguments.getInt(ARG_MENU_ID, Int.MIN_VALUE)
            voiceMailReason = arguments.getString(ARG_VOICE_MAIL_REASON)
            deflectionType = arguments.getString(ARG_DEFLECTION_TYPE)
            // The title is not written to preferences, so a restore through the else branch leaves
            // it empty, and attachFiles then adds no subject.
            emailTitle = arguments.getString(ARG_EMAIL_TITLE) ?: ""
            email = arguments.getString(ARG_EMAIL)
            // These two come from the static manager, not from the arguments. They must be set
            // before the presenter below is built, because they are passed to it.
            skipEnabled = SmartActionsManager.initialized
            enabledSmartActions = SmartActionsManager.enabledTypes

            // we are saving values inside preferences in order to retain page data if it was destroyed.
            PsaPreferences.getPreferences(applicationContext).edit()
                    .putString("channel_selected", channelType.name)
                    .putInt("menu_id", menuId)
                    .putString("voice_mail_reason", voiceMailReason)
                    .putString("email", email)
                    .putString("deflection_type", deflectionType)
                    .putBoolean("skip_enabled", skipEnabled)
                    .putStringSet("enbled_smart_actions", enabledSmartActions.map { mr ->
                        mr.name
                    }.toSet())
                    .apply()
        } else {
            // Here valueOf likewise throws if the stored channel name is unknown.
            channelType = ChannelType.valueOf(PsaPreferences.getSelectedChannel(applicationContext))
            menuId = PsaPreferences.getPreferences(applicationContext).getInt("menu_id", Int.MIN_VALUE)
            voiceMailReason = PsaPreferences.getPreferences(applicationContext).getString("voice_mail_reason", null)
            deflectionType = PsaPreferences.getPreferences(applicationContext).getString("deflection_type", null)
            email = PsaPreferences.getPreferences(applicationContext).getString("email", null)
            skipEnabled = PsaPreferences.getPreferences(applicationContext).getBoolean("skip_enabled", false)
            enabledSmartActions = PsaPreferences.getEnabledSmartActions(applicationContext)
        }

        // This uploader is created before the delegate because the delegate receives it as its
        // upload repository.
        mediaUploader = run {
            val apiManager = Injection.provideApiManager(applicationContext)
            val uploadRepository = Injection.provideUploadRepository(applicationContext)
            PhotoUploader(apiManager, uploadRepository)
        }

        // The verifier prefers the activity and falls back to the application context.
        val biometricVerifier = Injection.provideBiometricVerifier(getActivity() ?: applicationContext, this)
        val apiManager = Injection.provideApiManager(applicationContext)
        val useCaseHandler = Injection.provideUseCaseHandler()
        val getAudibleMessages = Injection.provideGetAudibleMessages(applicationContext)
        val localRepository = LocalRepository.getInstance(applicationContext, UjetConfiguration.instance)
        val uploadRepository = Injection.provideUploadRepository(applicationContext)
        val ujetContext = Injection.getContextPreferences(applicationContext)
        val getSelectedMenu = Injection.provideGetSelectedMenu(applicationContext)
        val getCompany = Injection.provideGetCompany(applicationContext)
        // Built after the settings above because it takes enabledSmartActions and skipEnabled, and
        // passes this fragment in as its first argument.
        presenter = SmartActionsPresenter(this, biometricVerifier, apiManager, useCaseHandler,
                getAudibleMessages, localRepository, uploadRepository, ujetContext, getSelectedMenu,
                getCompany, enabledSmartActions, skipEnabled)

        // Must come after the presenter and mediaUploader, because it takes the presenter as its
        // verify-action handler and the uploader as its upload repository.
        smartActionDelegate = run {
            val apiManager = Injection.provideApiManager(applicationContext)
            val uploadRepository = mediaUploader
            val verifyActionHandler = presenter
            val localRepository = LocalRepository.getInstance(applicationContext, UjetConfiguration.instance)
            SmartActionDelegate(applicationContext, apiManager, uploadRepository,
                    verifyActionHandler, localRepository)
        }
        // The delegate is started before the fragment subscribes to its media requests.
        smartActionDelegate.start()
        // The photos and videos picked for a row come to the presenter through the delegate.
        smartActionDelegate.listenToMediaRequests(this)

        // Paired with unregister in onDestroy.
        receiverRegistration.register(applicationContext)

        // Uses the same FRAGMENT_TAG key that the confirmation dialogs are created with, so their
        // results reach this listener. It is tied to this fragment's lifecycle.
        parentFragmentManager.setFragmentResultListener(FRAGMENT_TAG, this, PsaFragmentResultListener(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ujet_fragment_psa, container, false)!!

        AndroidUtils.applyBackgroundStyle(ujetStyle(), view)

        val nextButton: FancyButton = view.requireViewById(R.id.next_button)
        // Starts disabled unless skipping is allowed; appendMessage enables it once the required
        // actions are done.
        if (!skipEnabled) nextButton.isEnabled = false
        AndroidUtils.applyButtonStyle(ujetStyle(), nextButton)
        // Clears the ongoing-session flag first. When forceEnabled is set, each of the four action
        // kinds not yet completed is marked "canceled". The channel is then dispatched through
        // setTyping.
        nextButton.setOnClickListener {
            presenter.localRepository.setOngoingPsa(false)
            if (presenter.forceEnabled) {
                if (!ProviderRegistry.get(VerificationCache::class.java).completed) {
                    setSmartActionStatus("verification", "canceled")
                }
                if (!ProviderRegistry.get(PhotoAttachment::class.java).completed) {
                    setSmartActionStatus("photo", "canceled")
                }
                if (!ProviderRegistry.get(VideoAttachmentsMessage::class.java).completed) {
                    setSmartActionStatus("video", "canceled")
                }
                if (!ProviderRegistry.get(TextAttachment::class.java).completed) {
                    setSmartActionStatus("text", "canceled")
                }
            }
            if (presenter.view.isActive()) {
                presenter.view.setTyping(presenter.permissionGranted)
            }
        }

        val textTitle: TextView = view.requireViewById(R.id.title_view)
        AndroidUtils.applyTextStyle(ujetStyle(), textTitle)
        textTitle.setTextColor(ujetStyle().primaryTextColor)

        val textDescription: TextView = view.requireViewById(R.id.description)
        AndroidUtils.applyTextStyle(ujetStyle(), textDescription)
        textDescription.setTextColor(ujetStyle().getSecondaryTextColorForMode())

        // Needed so onCreateOptionsMenu adds the exit item.
        setHasOptionsMenu(true)

        return view
    }

    /**
     * Undoes onCreate in reverse: clears the uploader's api, stops the delegate and unregisters
     * the network monitor before the superclass call.
     */
    override fun onDestroy() {
        mediaUploader.api = null
        smartActionDelegate.stop()
        receiverRegistration.unregister()
        super.onDestroy()
    }

    /**
     * Reads the menu id and reason that showError saved, then starts the call through showBanner.
     */
    override fun clearMessages() {
        val activity = activity ?: return
        if (!isAdded) return

        val preferences = InternalDataStore.getPreferences(activity.applicationContext)
        showBanner(preferences.getInt("menu_id", Int.MIN_VALUE), preferences.getString("voice_mail_reason", null))
    }

    /**
     * Null arguments fall back to fixed English text.
     */
    override fun showLink(link: String?, description: String?) {
        view?.findViewById<TextView>(R.id.title_view)?.let { it.text = link ?: "Presession Smart Actions" }
        view?.findViewById<TextView>(R.id.description)?.let { it.text = description ?: "Verify and send us necessary documents in advance while waiting." }
    }

    /**
     * Ends the screen by starting the call service. While the network monitor reports itself
     * registered, the error handler gets NETWORK_ERROR instead and nothing else runs.
     */
    override fun showBanner(menuId: Int, voiceMailReason: String?) {
        val activity = activity ?: return
        if (!isAdded) return

        if (receiverRegistration.isRegistered) {
            val providerRegistry = Injection.provideErrorHandler(activity)
            providerRegistry.handleError(UjetErrorCode.NETWORK_ERROR.errorCode)
            return
        }

        // A voicemail deflection event is sent only for a non-empty reason.
        if (!TextUtils.isEmpty(voiceMailReason)) {
            Injection.provideDeflectionEventReporter(activity).sendEvent("deflected",
                    voiceMailReason ?: "", "voicemail")
        }

        // Cache expected data for call connection.
        val callRepository = presenter.localRepository.callRepository
        // A null language is sent as an empty string.
        val language = presenter.localRepository.userPreferredLanguage
        val waitTime = callRepository.callWaitTime
        // A wait time of 0 fetches wait times asynchronously, and the handler fills
        // callRepository. Otherwise the expected connect time is now plus at least 30 seconds. For
        // example, a wait of 10 gives now + 30000 ms, and a wait of 120 gives now + 120000 ms.
        if (waitTime == 0) {
            presenter.apiManager.getWaitTimes(menuId, language.orEmpty(), CallWaitTimeHandler(callRepository))
        } else {
            callRepository.putLong("expected_connect_time",
                    System.currentTimeMillis() + Math.max(30, waitTime) * 1000L)
        }

        // The activity finishes before the call service starts with the menu and reason.
        activity.finish()
        UjetCallService.start(activity, menuId, voiceMailReason)
    }

    /**
     * Ticks or clears a row's completed mark and records the change in the shared selectedTypes.
     * Types that have no row, such as the preview types, throw.
     */
    override fun appendMessage(messageType: MediaRequestType, verify: Boolean) {
        val smartActionsContainer = view?.findViewById<View>(R.id.smart_actions_container)

        val id = when (messageType) {
            MediaRequestType.VERIFY -> R.id.ujet_psa_verification_layout
            MediaRequestType.PHOTO -> R.id.ujet_psa_photo_layout
            MediaRequestType.SCREENSHOT -> R.id.ujet_psa_screenshot_layout
            MediaRequestType.TEXT -> R.id.ujet_psa_text_layout
            MediaRequestType.VIDEO -> R.id.ujet_psa_video_layout
            else -> throw IllegalArgumentException("Invalid smart action type: $messageType")
        }

        // Finds the row through the id that showMessages gave it, so this has no effect before the
        // list has been built.
        val smartAction = smartActionsContainer?.findViewById<View>(id)
        // Update smart action status.
        smartAction?.findViewById<View>(R.id.smart_action_completed)?.visibility =
                if (verify) View.VISIBLE else View.INVISIBLE

        // Save / remove completed smart action.
        presenter.run {
            // selectedTypes is static, so the progress survives this fragment until exitPsa resets
            // it.
            if (verify) {
                SmartActionsManager.selectedTypes.add(messageType)
            } else {
                SmartActionsManager.selectedTypes.remove(messageType)
            }

            if (presenter.view.isActive()) {
                // Compares only the counts. For example, with three enabled actions, the button
                // unlocks when the third is selected, or at once if forceEnabled is set.
                presenter.view.setLoading(forceEnabled || SmartActionsManager.selectedTypes.size == SmartActionsManager.enabledTypes.size)
            }
        }
    }

    /**
     * Stores its two arguments as the menu id and reason for clearMessages. setTyping passes the
     * menu id and null.
     */
    override fun showError(errorCode: Int, errorMessage: String?) {
        val activity = activity ?: return
        if (!isAdded) return
        InternalDataStore.saveMenuAndReason(errorCode, errorMessage, activity.applicationContext)
    }

    override fun saveRecordingPermission(recordingPermission: String) {
        val activity = activity ?: return
        if (!isAdded) return
        InternalDataStore.saveRecordingPermission(recordingPermission, activity.applicationContext)
    }

    /**
     * Starting a call is the same path as showBanner.
     */
    override fun startCall(menuId: Int, voiceMailReason: String?) {
        showBanner(menuId, voiceMailReason)
    }

    /**
     * Rebuilds the list from scratch, putting a divider between consecutive rows, so n rows get n
     * − 1 dividers. A missing context, view or container makes it return without changes.
     */
    override fun showMessages(messageTypes: List<MediaRequestType>) {
        val context = context ?: return
        val view = view ?: return
        val smartActionsContainer = view.findViewById<LinearLayout?>(R.id.smart_actions_container)
                ?: return
        smartActionsContainer.removeAllViews()

        messageTypes.forEachIndexed { index, type ->
            if (index > 0) {
                LayoutInflater.from(context)
                        .inflate(R.layout.ujet_psa_list_divider, smartActionsContainer, true)
            }

            // Inflated without a parent and added to the container at the end of the loop.
            val smartAction = LayoutInflater.from(context)
                    .inflate(R.layout.ujet_psa_list_item, null)
            val icon = smartAction.requireViewById<ImageView>(R.id.smart_action_icon)
            val smartActionName = smartAction
                    .requireViewById<TextView>(R.id.smart_action_name)
            smartActionName.setTextColor(ColorResolver.createColorStateList(ujetStyle().primaryColor,
                    ColorResolver.getColor(activity, R.color.ujet_white)))

            // Maps each type to its row id, its icon and a fallback title. Any other type throws.
            val (id, iconId, nameId) = when (type) {
                MediaRequestType.VERIFY ->
                    Triple(R.id.ujet_psa_verification_layout, R.drawable.ujet_psa_verification_request_icon, "Verification")
                MediaRequestType.PHOTO ->
                    Triple(R.id.ujet_psa_photo_layout, R.drawable.ujet_psa_photo_request_icon, "Send Photo(s)")
                MediaRequestType.SCREENSHOT ->
                    Triple(R.id.ujet_psa_screenshot_layout, R.drawable.ujet_psa_screenshot_request_icon, "Send Screenshot")
                MediaRequestType.TEXT ->
                    Triple(R.id.ujet_psa_text_layout, R.drawable.ujet_psa_text_request_icon, "Send Text Input")
                MediaRequestType.VIDEO ->
                    Triple(R.id.ujet_psa_video_layout, R.drawable.ujet_psa_video_request_icon, "Send Video(s)")
                else -> throw IllegalArgumentException("Invalid smart action type: $type")
            }

            // Update smart action views.
            icon.setImageDrawable(getContext()?.let { context ->
                ContextCompat.getDrawable(context, iconId)?.constantState?.let { state ->
                    val drawable1 = state.newDrawable()
                    // Two separate drawables are made from one constant state so that tinting the
                    // second does not change the first. Only the second gets the color filter,
                    // white in light mode and the dark icon color in dark mode, before both go
                    // into a state-list drawable.
                    val drawable2 = state.newDrawable()
                    val style = ujetStyle()
                    val iconColor = if (style.isDarkMode) {
                        ColorResolver.getColor(style.context, R.color.ujet_channel_icon_color_dark)
                    } else {
                        ColorResolver.getColor(style.context, R.color.ujet_white)
                    }
                    drawable2.colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
                    ColorResolver.createStateListDrawable(drawable1, drawable2)
                }
            })
            // Applied after the state-list drawable has been set, to the drawable the icon now
            // holds.
            DrawableCompat.setTint(icon.drawable, ujetStyle().channelIconColor)
            // A title configured for the action wins; otherwise the fixed name above is used.
            smartActionName.text = SmartActionsManager.INSTANCE.getAction(type).title ?: nameId
            // This id is what appendMessage looks up to tick the row.
            smartAction.id = id
            smartAction.setOnClickListener(SmartActionClickListener(type, this, context, smartActionsContainer))

            smartActionsContainer.addView(smartAction)
        }
    }

    /**
     * Both the exit item and the home arrow go through confirmExit. Only the exit item finishes
     * the activity; home pops this fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId

        if (itemId == R.id.ujet_menu_item_exit || itemId == android.R.id.home) {
            return confirmExit(itemId == R.id.ujet_menu_item_exit)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        // Cleared first so that only the exit menu is shown.
        menu.clear()
        menuInflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onResume() {
        super.onResume()

        // Set toolbar title.
        activity?.takeIf { isAdded }?.let { activity ->
            (activity as? BaseActivity)?.supportActionBar?.let { actionBar ->
                actionBar.title = getString(R.string.ujet_common_support).uppercase(Locale.getDefault())
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
        }

        // On returning from the mail chooser, the screen is closed. Otherwise the presenter is
        // started again on every resume.
        if (emailSent) {
            // Email has been sent, finish activity.
            exitPsa(true)
        } else {
            presenter.start()
        }
    }

    /**
     * Sends the email through a chooser. The SENDTO selector with a mailto: URI limits the matches
     * to email apps, while ACTION_SEND_MULTIPLE carries the attachments. The body goes in both as
     * styled text and as raw HTML.
     */
    override fun attachFiles(content: ArrayList<Uri>, messageBody: String) {
        val activity = activity ?: return
        val email = email ?: return

        deflectEmail(email, deflectionType)

        val selectorIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
        }

        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            if (messageBody.isNotEmpty()) {
                val text = HtmlCompat.fromHtml(messageBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                putExtra(Intent.EXTRA_TEXT, text)
                putExtra(Intent.EXTRA_HTML_TEXT, messageBody)
            }
            if (emailTitle.isNotEmpty()) {
                // The title is wrapped in brackets and inserted into the subject resource.
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ujet_email_subject, "[$emailTitle]"))
            }
            selector = selectorIntent
            // With no attachments, no stream extra is added.
            if (!content.isEmpty()) {
                putExtra(Intent.EXTRA_STREAM, content)
            }
        }

        // If no app can handle the intent, a toast is shown and emailSent stays false, so the
        // screen stays open.
        val resolves = getActivity()?.let { it ->
            intent.resolveActivityInfo(it.packageManager, 0) != null
        } ?: false
        if (resolves) {
            activity.startActivity(Intent.createChooser(intent, "Send email."))
            emailSent = true
        } else {
            Toast.makeText(activity.applicationContext, R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The "deflected" event, which carries the email, is sent only for a non-empty deflection
     * type. The email-selected event is always sent.
     */
    fun deflectEmail(email: String, deflectionType: String?) {
        val activity = activity ?: return
        if (!isAdded) return

        if (!deflectionType.isNullOrEmpty()) {
            Injection.provideDeflectionEventReporter(activity).sendEventWithEmail("deflected", email, deflectionType, "email")
        }
        Injection.provideDeflectionEventReporter(activity).sendEmailSelected(email, deflectionType)
    }

    companion object PsaFragmentFactory {

        /**
         * Used both as the confirmation dialogs' request key and as the fragment-result listener
         * key.
         */
        private const val FRAGMENT_TAG = "PSA Fragment"
        private const val ARG_CHANNEL_TYPE = "psa_channel_type"
        private const val ARG_MENU_ID = "psa_menu_id"
        private const val ARG_VOICE_MAIL_REASON = "psa_voice_mail_reason"
        private const val ARG_DEFLECTION_TYPE = "psa_deflection_type"
        private const val ARG_EMAIL = "psa_email"
        private const val ARG_EMAIL_TITLE = "psa_email_title"

        @JvmStatic
        fun isCallOrChatChannel(fragment: PsaFragment, channelType: Int) = channelType == 1 || channelType == 2

        @JvmStatic
        fun getPresenter(fragment: PsaFragment) = fragment.presenter

        /**
         * Call and chat entry: stores channel, menu and reason, but no email or title.
         */
        fun create(channelType: ChannelType, menuId: Int,
                   voiceMailReason: String?): PsaFragment = PsaFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_CHANNEL_TYPE, channelType.name)
                putInt(ARG_MENU_ID, menuId)
                putString(ARG_VOICE_MAIL_REASON, voiceMailReason)
            }
        }

        /**
         * Same as the four-argument create without a title, so no subject is added later.
         */
        fun create(channelType: ChannelType, email: String?, deflectionType: String?): PsaFragment = newInstance(channelType, email, deflectionType)

        fun create(channelType: ChannelType, email: String?, deflectionType: String?, emailTitle: String?): PsaFragment = PsaFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_CHANNEL_TYPE, channelType.name)
                putString(ARG_EMAIL, email)
                putString(ARG_DEFLECTION_TYPE, deflectionType)
                putString(ARG_EMAIL_TITLE, emailTitle)
            }
        }

        private fun newInstance(channelType: ChannelType, email: String?,
                                deflectionType: String?): PsaFragment {
            return PsaFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CHANNEL_TYPE, channelType.name)
                    putString(ARG_EMAIL, email)
                    putString(ARG_DEFLECTION_TYPE, deflectionType)
                }
            }
        }
    }

    /**
     * Clears all saved screen state, both attachment lists and the static smart-action progress,
     * then either finishes the activity or pops this fragment. Any later screen therefore starts
     * empty.
     */
    fun exitPsa(finishActivity: Boolean) {
        val activity = activity ?: return
        if (!isAdded) return

        val context = activity.applicationContext
        PsaPreferences.getPreferences(context).edit().clear().apply()

        presenter.localRepository.setOngoingPsa(false)
        presenter.uploadRepository.removeAttachments(Attachment.AttachmentStatus.Selected)
        presenter.uploadRepository.removeAttachments(Attachment.AttachmentStatus.Pending)
        SmartActionsManager.resetSmartActions()

        if (finishActivity) {
            activity.finish()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    // Asks for confirmation when smart actions were already completed, otherwise exits right away.
    fun confirmExit(finishActivity: Boolean): Boolean {
        // When at least one action is done, a dialog asks first, with request code 1 for finishing
        // the activity and 2 for popping. It returns true in both cases, so the menu event is
        // always consumed.
        if (SmartActionsManager.selectedTypes.size > 0) {
            ConfirmationDialogFragment.newInstance(
                    FRAGMENT_TAG,
                    if (finishActivity) 1 else 2,
                    getString(R.string.ujet_psa_end_dialog_title),
                    getString(R.string.ujet_psa_end_dialog_message),
                    getString(R.string.ujet_common_yes),
                    getString(R.string.ujet_common_no))
                    .show(parentFragmentManager, "Confirmation Dialog Fragment")
        } else {
            exitPsa(finishActivity)
        }
        return true
    }

    /**
     * Opens the action behind a row. A completed verify is ignored, and a completed photo or video
     * switches to a preview of what was picked. Any other type goes to the request screen.
     */
    class SmartActionClickListener(
            private val smartActionType: MediaRequestType,
            private val fragment: PsaFragment,
            context: Context,
            smartActionsContainer: LinearLayout) : View.OnClickListener {

        override fun onClick(smartAction: View) {
            val presenter = PsaFragment.getPresenter(fragment)
            var selectedSmartActionType = smartActionType
            val channelType = fragment.channelType
            // A completed verification cannot be started again.
            if (selectedSmartActionType == MediaRequestType.VERIFY && SmartActionsManager.INSTANCE.getAction(MediaRequestType.VERIFY).completed) return

            when (selectedSmartActionType) {
                MediaRequestType.PHOTO -> {
                    if (SmartActionsManager.INSTANCE.getAction(MediaRequestType.PHOTO).completed) {
                        selectedSmartActionType = MediaRequestType.PHOTO_PREVIEW
                    }
                }
                MediaRequestType.VIDEO -> {
                    if (SmartActionsManager.INSTANCE.getAction(MediaRequestType.VIDEO).completed) {
                        selectedSmartActionType = MediaRequestType.VIDEO_PREVIEW
                    }
                }
                else -> {
                    Logger.info("Selected smart action type is $selectedSmartActionType")
                }
            }

            // Verification runs through the presenter's biometrics.
            if (selectedSmartActionType == MediaRequestType.VERIFY) {
                presenter.biometricsVerification.startBiometrics()
            } else if (selectedSmartActionType == MediaRequestType.PHOTO_PREVIEW || selectedSmartActionType == MediaRequestType.VIDEO_PREVIEW) {
                // The first photo or video picked (still selected before the session) is shown as the chat screen shows one.
                val photo = selectedSmartActionType == MediaRequestType.PHOTO_PREVIEW
                val type = if (photo) Attachment.AttachmentType.Photo else Attachment.AttachmentType.Video
                // Uses the first selected attachment of the matching type; if there is none,
                // nothing happens.
                val file = presenter.uploadRepository.getAttachments(Attachment.AttachmentStatus.Selected)
                        .firstOrNull { it.type == type }?.filename ?: return
                fragment.startActivity(Intent(smartAction.context, UjetMediaPreviewActivity::class.java)
                        .putExtra(if (photo) "photo" else "video", file))
            } else {
                (presenter.view as? Fragment)?.let { view ->
                    val fragmentManager = view.fragmentManager
                    // Navigation needs the presenter's view to be a Fragment that is attached and
                    // has a fragment manager; otherwise the click is ignored.
                    if (!view.isAdded || fragmentManager == null) return
                    AndroidUtils.navigateToRequest(fragmentManager, selectedSmartActionType, channelType)
                }
            }
        }
    }
}

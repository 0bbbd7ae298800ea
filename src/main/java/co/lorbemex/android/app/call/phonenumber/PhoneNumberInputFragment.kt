/*
 * A fragment that collects a phone number for a call of a given CallType. The companion factories
 * store arguments, and onCreate reads them to build a PhoneNumberPresenter wired with injected use
 * cases, then registers a result listener under TAG. onCreateView inflates one of two layouts
 * depending on whether the type is InAppIvrCall, and setupViews binds the widgets both layouts
 * share. onResume starts the presenter and attaches a watcher that forwards each edit to it;
 * onPause detaches the watcher and hides the keyboard; onDestroyView drops the view references.
 * The presenter calls back through the ChatView3 overrides to update views, show dialogs or pop
 * the back stack.
 */
package co.lorbemex.android.app.call.phonenumber

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import co.lorbemex.android.AnalyticsEvent
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.CallType
import co.lorbemex.android.DeferredStart
import co.lorbemex.android.DeflectedEventHolder
import co.lorbemex.android.EventMessage
import co.lorbemex.android.Injection
import co.lorbemex.android.InternalDataStore
import co.lorbemex.android.Logger
import co.lorbemex.android.MessageInputView
import co.lorbemex.android.PhoneNumberPresenter
import co.lorbemex.android.ChatView3
import co.lorbemex.android.PhoneNumberResultListener2
import co.lorbemex.android.SubmitFormHandler
import co.lorbemex.android.PhoneNumberSaveUseCase
import co.lorbemex.android.PhoneNumberSubmitListener
import co.lorbemex.android.R
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.app.call.regionCode.RegionCodeFragment
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton
import java.util.Date
import java.util.Locale

internal class PhoneNumberInputFragment : BaseFragment, ChatView3 {
    /**
     * Assigned in onCreate only once the call create type argument has been read, so it can stay
     * null and every use goes through a safe call. It is internal so that NextButtonClickListener
     * can reach it.
     */
    @JvmField
    internal var presenter: MessageInputView? = null

    @JvmField
    var nextButton: FancyButton? = null
    /**
     * Found only in the in-app IVR layout, so it stays null with the standard layout.
     */
    internal var skipAndCallButton: FancyButton? = null
    private var disclaimerView: TextView? = null
    private var countryCodeView: TextView? = null
    private var phoneNumberEditText: EditText? = null

    /**
     * These three fields are filled from the arguments in onCreate and read later, in
     * onCreateView, to choose and configure the layout.
     */
    private var callCreateType: CallType? = null
    private var skipButtonVisible = false
    private var phoneDeflectionType: String? = null

    @Keep
    constructor() : super()

    /**
     * Restyles the disclaimer and shows it only while loading. disclaimerView is assigned only for
     * the standard layout, so this has no effect in the in-app IVR layout.
     */
    override fun setLoading(isLoading: Boolean) {
        disclaimerView?.let {
            AndroidUtils.applyTextStyle(ujetStyle(), it)
            it.setTextColor(ujetStyle().secondaryTextColor)
            it.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    override fun setInputEnabled(enabled: Boolean) {
        nextButton?.isEnabled = enabled
    }

    override fun showConfirmDialog(title: String?, message: String, listener: (() -> Unit)?) {
        // Showing on parentFragmentManager requires the fragment to be attached, so the call is
        // dropped otherwise.
        if (!isAdded) {
            return
        }

        // Undoes what NextButtonClickListener did, so the user can submit again once the dialog
        // has been seen.
        nextButton?.isEnabled = true
        nextButton?.setIndicatorVisible(false)

        AlertDialogFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("message", message)
                putBoolean("error", true)
            }
            // The caller's listener runs when the alert is dismissed; it may be null.
            onDismissListener = listener
        }.let {
            it.show(parentFragmentManager, "AlertDialogFragment")
        }
    }

    override fun showNotification(phoneNumber: String) {
        // If the watcher is attached (between onResume and onPause), this setText also fires
        // afterTextChanged, which passes the number back to presenter.setText.
        phoneNumberEditText?.setText(phoneNumber)
    }

    override fun showAlert(countryCode: String) {
        countryCodeView?.text = countryCode
    }

    /**
     * Binds widgets that exist in both layouts. findViewById is used for views that are tolerated
     * as absent, and requireViewById for views that must exist, because it throws when the id is
     * missing.
     */
    fun setupViews(view: View) {
        nextButton = view.findViewById(R.id.next_button)
        if (nextButton != null) {
            // Stays disabled until the presenter calls setInputEnabled(true) or showConfirmDialog
            // resets it.
            nextButton!!.isEnabled = false // disabled default
            nextButton!!.setOnClickListener(NextButtonClickListener(nextButton!!, this))
            AndroidUtils.applyButtonStyle(ujetStyle(), nextButton!!)
        }

        countryCodeView = view.findViewById(R.id.country_code)
        countryCodeView?.let {
            AndroidUtils.applyTextStyle(ujetStyle(), it)
            it.setTextColor(ujetStyle().primaryTextColor)
            // The label and the icon below share one listener, so tapping either calls
            // presenter.showKeyboard.
            it.setOnClickListener(countryCodeClickListener)
        }

        view.requireViewById<ImageView>(R.id.country_code_icon).let {
            it.setColorFilter(ujetStyle().primaryColor)
            it.setOnClickListener(countryCodeClickListener)
        }

        phoneNumberEditText = view.findViewById(R.id.phone_number)
        phoneNumberEditText?.let {
            AndroidUtils.applyTextStyle(ujetStyle(), it)
        }

        view.requireViewById<View>(R.id.phone_number_under_bar).let {
            it.setBackgroundColor(ujetStyle().primaryColor)
        }

        view.requireViewById<View>(R.id.phone_number_boundary).let {
            // Tapping anywhere in the field's boundary focuses the field, moves the cursor to the
            // end and asks for the soft keyboard.
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    phoneNumberEditText?.apply {
                        requestFocus()
                        setSelection(length())

                        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        phoneNumberEditText?.let { editText -> inputMethodManager.showSoftInput(editText, 0) }
                    }
                }
            })
        }

        view.requireViewById<LinearLayout>(R.id.phone_number_layout).apply {
            this.setBackgroundColor(ujetStyle().backgroundColor)
        }
    }

    /**
     * Stores the given recording permission string through InternalDataStore, using the
     * application context. It does nothing unless the fragment both has an activity and is added.
     */
    override fun showTitle(recordingPermission: String) {
        if (activity == null) {
            return
        }
        if (!isAdded) {
            return
        }

        InternalDataStore.saveRecordingPermission(recordingPermission, activity!!.applicationContext)
    }

    override fun hideProgress() {
        if (activity == null) {
            return
        }
        if (!isAdded) {
            return
        }

        // The app name is inserted into the description string, and the HTML is then flattened to
        // plain text for the dialog.
        val appName = AndroidUtils.getAppName(activity!!.applicationContext)
        val message = getString(R.string.ujet_ask_to_record_description, appName)

        // The dialog receives the same TAG that onCreate registers PhoneNumberResultListener2
        // under, along with REQUEST_CODE.
        ConfirmationDialogFragment.newInstance(
            TAG,
            REQUEST_CODE,
            getString(R.string.ujet_channel_title),
            HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
            getString(R.string.ujet_common_yes),
            getString(R.string.ujet_common_no)
        ).show(parentFragmentManager, "Confirmation Dialog Fragment")
    }

    /**
     * When errorCode is non-empty, reports a call_scheduled analytics event carrying the
     * reporter's language and menu id, messageId as the call id, and a deflection type derived
     * from errorCode. The schedule confirmation dialog is shown whether or not an event was
     * reported.
     */
    override fun showScheduleConfirmDialog(messageId: Int, errorCode: String?) {
        if (!isAdded) {
            return
        }

        activity?.also {
            if (isAdded && !errorCode.isNullOrEmpty()) {
                val sessionMarker = Injection.provideDeflectionEventReporter(it)
                val language = sessionMarker.language
                val menuId = sessionMarker.menuId
                val event = AnalyticsEvent()
                event.eventName = "call_scheduled"
                val eventData = event.eventData
                eventData.language = language
                eventData.menuId = menuId
                event.eventData.callId = messageId
                event.eventData.deflectionType = AnalyticsEvent.toDeflectionType(errorCode)
                // The single event is spread from a one-element array into
                // DeflectedEventHolder.of.
                val request = EventMessage.EventMessageRequest(DeflectedEventHolder.of(*arrayOf(event)))
                // Send right away when the reporter is ready, otherwise retry after a delay
                if (sessionMarker.ready) {
                    sessionMarker.dispatch(request)
                } else {
                    // The request is retried once, 1000 ms later, through DeferredStart.
                    AndroidUtils.runDelayed(DeferredStart(sessionMarker, request), 1000L)
                }
            }
        }

        // Reached whenever the fragment is added, including when errorCode is null or empty and
        // nothing was reported.
        ScheduleConfirmDialogFragment()
            .show(parentFragmentManager, "ScheduleConfirmDialogFragment")
    }

    override fun showMessage(message: String) {
        phoneNumberEditText?.hint = message
    }

    /**
     * Lets the presenter check attachment before it touches views or the fragment manager.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * Pops the top entry of the parent fragment manager's back stack, the same as dismissDialog.
     */
    override fun clearInput() {
        parentFragmentManager.popBackStack()
    }

    override fun finish() {
        activity?.finish()
    }

    override fun dismissDialog() {
        parentFragmentManager.popBackStack()
    }

    /**
     * The checks run in order. Without an activity, the method returns early; without arguments,
     * it logs and finishes. Without a call type string, it returns without building a presenter,
     * so all presenter calls become no-ops.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (activity == null) {
            finish()
            return
        }

        arguments ?: let {
            Logger.warning("Call create type doesn't exists")
            finish()
            return
        }

        val callCreateTypeString = arguments?.getString(KEY_CALL_CREATE_TYPE) ?: return
        // valueOf throws for an unrecognised name. Both factories store callCreateType.name, so
        // values they write always parse.
        callCreateType = CallType.valueOf(callCreateTypeString)

        val phoneNumber = arguments?.getString(KEY_IVR_PHONE_NUMBER)
        // When the key is absent, Bundle.getBoolean returns false. createWithScheduledDate never
        // writes this key, so the skip button stays hidden on that path.
        skipButtonVisible = arguments?.getBoolean(KEY_SKIP_BUTTON_VISIBILITY) ?: false
        phoneDeflectionType = arguments?.getString(KEY_PHONE_DEFLECTION_TYPE)
        // The safe cast yields null when no date was stored, as on the createWithIvrCall path.
        val scheduledDate = arguments?.getSerializable(KEY_SCHEDULED_DATE) as? Date

        val ujetContext = ujetContext()
        val configuration = UjetConfiguration.instance
        val localRepository = LocalRepository.getInstance(activity, configuration)
        val apiManager = apiManager()

        // callCreateType was just assigned a non-null value, so this block runs whenever execution
        // gets this far.
        callCreateType?.let { callCreateType ->
            val deflectionType = phoneDeflectionType
            // The fragment passes itself as the presenter's view, and the presenter reports back
            // through the ChatView3 overrides.
            presenter = PhoneNumberPresenter(
                activity as Activity,
                ujetContext,
                localRepository,
                apiManager,
                callCreateType,
                phoneNumber,
                deflectionType,
                scheduledDate,
                this,
                Injection.provideUseCaseHandler(),
                PhoneNumberSaveUseCase(
                    Injection.provideSession(activity as Context)
                ),
                Injection.provideGetPhoneNumber(activity as Context),
                Injection.provideGetCompany(activity as Context),
                Injection.provideGetSelectedMenuId(activity as Context),
                Injection.provideGetSelectedMenu(activity as Context),
                Injection.provideGetEndUser(activity as Context),
                Injection.provideChooseLanguage(activity as Context),
                SubmitFormHandler(
                    Injection.provideInAppIvrCallDataSource(activity as Context)
                )
            )

            // Results posted under TAG reach PhoneNumberResultListener2 only while this fragment's
            // lifecycle allows it. TAG is also the key handed to ConfirmationDialogFragment and
            // RegionCodeFragment.
            parentFragmentManager.setFragmentResultListener(TAG, this, PhoneNumberResultListener2(this))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops any items already in the menu, so only the exit item is shown.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // If onCreate returned before setting callCreateType, it is null here and the standard
        // layout is used.
        val view = if (callCreateType == CallType.InAppIvrCall) {
            inflater.inflate(R.layout.ujet_fragment_phone_number_input_in_app_ivr, container, false).apply {
                background = ColorDrawable(ujetStyle().screenBackgroundColor)
                requireViewById<TextView>(R.id.title_view).let {
                    AndroidUtils.applyTextStyle(ujetStyle(), it)
                    it.setTextColor(ujetStyle().primaryTextColor)
                    it.isAllCaps = true
                    it.setText(R.string.ujet_ask_phone_number_title_lite)
                }
                setupViews(this)

                // This runs after setupViews because setupViews is what assigns
                // phoneNumberEditText.
                phoneNumberEditText?.typeface = ujetStyle().typeface

                skipAndCallButton = findViewById(R.id.skip_and_call_button)
                skipAndCallButton?.also { button ->
                    AndroidUtils.applySecondaryButtonStyle(ujetStyle(), button)
                    // Visibility follows the skip_button_visibility argument, which defaults to
                    // false.
                    button.visibility = when (skipButtonVisible) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                    button.setOnClickListener(PhoneNumberSubmitListener(button, this@PhoneNumberInputFragment))
                }

                requireViewById<TextView>(R.id.description).also { textView ->
                    AndroidUtils.applyTextStyle(ujetStyle(), textView)
                    textView.setTextColor(ujetStyle().secondaryTextColor)
                }
            }
        } else {
            inflater.inflate(R.layout.ujet_fragment_phone_number_input, container, false).apply {
                background = ColorDrawable(ujetStyle().screenBackgroundColor)
                requireViewById<TextView>(R.id.title_view).also {
                    AndroidUtils.applyTextStyle(ujetStyle(), it)
                    it.setTextColor(ujetStyle().primaryTextColor)
                    it.text = getString(R.string.ujet_ask_phone_number_title)
                }
                // The standard layout hides the description, while the in-app IVR layout keeps it
                // visible and styled.
                requireViewById<View>(R.id.description).visibility = View.GONE

                // This is the only place disclaimerView is set. setLoading(false) then styles it
                // and starts it hidden.
                disclaimerView = findViewById<TextView?>(R.id.disclaimer)
                setLoading(false)

                setupViews(this)
            }
        }

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
        return view
    }

    /**
     * A fragment on the back stack can outlive its view, so the references are cleared to avoid
     * holding destroyed views. Each one is reassigned in the next onCreateView.
     */
    override fun onDestroyView() {
        nextButton = null
        skipAndCallButton = null
        disclaimerView = null
        countryCodeView = null
        phoneNumberEditText = null

        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ujet_menu_item_exit) {
            activity?.finish()
            return true
        }
        // The home button finishes the activity if a fragment tagged LoadingStateFragment is
        // present, and otherwise pops the back stack.
        if (item.itemId == android.R.id.home) {
            //noinspection ConstantConditions
            if (parentFragmentManager.findFragmentByTag("LoadingStateFragment") != null) {
                finish()
            } else {
                parentFragmentManager.popBackStack()
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // onResume re-adds the watcher. Removing it here keeps exactly one copy attached;
        // otherwise every resume would add another and each edit would reach the presenter several
        // times.
        phoneNumberEditText?.removeTextChangedListener(phoneNumberWatcher)

        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        phoneNumberEditText?.let {
            val windowToken = it.windowToken
            // The window token is null when the field is not attached to a window, and in that
            // case there is no keyboard to hide.
            if (windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, 0)
            }
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (isAdded) {
            // The title is set only when the host is a BaseActivity that has a support action bar.
            val actionBar = (activity as? BaseActivity)?.supportActionBar
            if (actionBar != null) {
                actionBar.title = getString(R.string.ujet_common_support).uppercase(Locale.getDefault())
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
        }

        // start runs on every resume, not just the first one.
        presenter?.start()

        phoneNumberEditText?.addTextChangedListener(phoneNumberWatcher)
    }

    /**
     * Passes the full text to the presenter after every change, whether typed or set through
     * showNotification.
     */
    private val phoneNumberWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            presenter?.setText(s)
        }
    }

    /**
     * Shared by the country code label and its icon.
     */
    private val countryCodeClickListener: View.OnClickListener = View.OnClickListener {
        presenter?.showKeyboard()
    }

    companion object {
        private const val KEY_SCHEDULED_DATE = "scheduled_date"

        private const val KEY_CALL_CREATE_TYPE = "call_create_type"

        private const val KEY_IVR_PHONE_NUMBER = "ivr_phone_number"

        private const val KEY_SKIP_BUTTON_VISIBILITY = "skip_button_visibility"

        private const val KEY_PHONE_DEFLECTION_TYPE = "phone_deflection_type"

        /**
         * Builds the fragment for the scheduled-date path, with no IVR number and the skip button
         * hidden by default.
         */
        fun createWithScheduledDate(
            callCreateType: CallType,
            phoneDeflectionType: String?,
            scheduledDate: Date?
        ) = PhoneNumberInputFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_CALL_CREATE_TYPE, callCreateType.name)
                putString(KEY_PHONE_DEFLECTION_TYPE, phoneDeflectionType)
                putSerializable(KEY_SCHEDULED_DATE, scheduledDate)
            }
        }

        /**
         * Builds the fragment for the IVR path, with no scheduled date.
         */
        fun createWithIvrCall(
            callCreateType: CallType,
            ivrNumber: String?,
            skipButtonVisibility: Boolean,
            phoneDeflectionType: String?
        ) = PhoneNumberInputFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_CALL_CREATE_TYPE, callCreateType.name)
                putString(KEY_IVR_PHONE_NUMBER, ivrNumber)
                putBoolean(KEY_SKIP_BUTTON_VISIBILITY, skipButtonVisibility)
                putString(KEY_PHONE_DEFLECTION_TYPE, phoneDeflectionType)
            }
        }

        /**
         * REQUEST_CODE is passed to ConfirmationDialogFragment in hideProgress, and
         * REQUEST_REGION_CODE to RegionCodeFragment in openRegionCode.
         */
        private const val REQUEST_CODE = 1005
        private const val REQUEST_REGION_CODE = 9
        /**
         * TAG serves as the result listener key, as the request key given to child screens, and as
         * the tag passed to ConfirmationDialogFragment.
         */
        private const val TAG = "PhoneNumberInputFragment"
    }

    /**
     * Opens RegionCodeFragment with TAG as its request key, the same key onCreate registered the
     * result listener under, and REQUEST_REGION_CODE as its request code.
     */
    override fun openRegionCode() {
        val fragment = RegionCodeFragment().apply {
            arguments = bundleOf(
                "args_request_key" to TAG,
                "args_request_code" to REQUEST_REGION_CODE
            )
        }
        AndroidUtils.showFragment(
            this,
            fragment,
            "RegionCodeFragment"
        )
    }
}

/*
 * Asks the user for a phone number in a dialog whose layout depends on the call type passed in the
 * arguments, and forwards clicks and text edits to a PhoneNumberPresenter. onCreate reads the
 * arguments, builds the presenter and registers a fragment result listener. onCreateDialog then
 * builds one of two layouts and binds its views to fields. The presenter calls back through the
 * ChatView3 methods to set the country code, hint and number, toggle the next button or open other
 * dialogs. The text watcher is attached in onResume and detached in onPause, and view fields are
 * cleared in onDestroyView.
 */
package co.lorbemex.android.app.call.phonenumber

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CallType
import co.lorbemex.android.ChatView3
import co.lorbemex.android.Injection
import co.lorbemex.android.Logger
import co.lorbemex.android.MessageInputView
import co.lorbemex.android.PhoneNumberPresenter
import co.lorbemex.android.PhoneNumberResultListener
import co.lorbemex.android.PhoneNumberSaveUseCase
import co.lorbemex.android.R
import co.lorbemex.android.SubmitFormHandler
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.app.call.regionCode.RegionCodeDialogFragment
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton

/**
 * Dialog for input phone number.
 */
internal class PhoneNumberInputDialogFragment @Keep constructor() : BaseDialogFragment(), ChatView3 {

  /**
   * Set in onCreate. It stays null when the activity, the arguments or the call type is missing,
   * which makes every presenter call below do nothing.
   */
  @JvmField
  internal var presenter: MessageInputView? = null

  private var nextButton: FancyButton? = null
  private var skipButton: FancyButton? = null
  private var countryCodeView: TextView? = null
  private var phoneNumberField: EditText? = null
  private var callCreateType: CallType? = null

  /**
   * Both the next and skip listeners disable the buttons and show the progress indicator before
   * calling the presenter. showConfirmDialog later re-enables the next button and hides the
   * indicator.
   */
  private val nextClickListener = OnClickListener {
    nextButton?.isEnabled = false
    nextButton?.setIndicatorVisible(true)
    skipButton?.isEnabled = false

    presenter?.clearText()
  }

  private val skipClickListener = OnClickListener {
    nextButton?.isEnabled = false
    nextButton?.setIndicatorVisible(true)
    skipButton?.isEnabled = false

    presenter?.hideKeyboard()
  }

  private val countryCodeClickListener = OnClickListener { presenter?.showKeyboard() }

  /**
   * Only afterTextChanged acts: every edit pushes the field's full current text to the presenter.
   */
  private val phoneNumberWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
      presenter?.setText(s)
    }
  }

  /**
   * Does nothing once the fragment is detached. The request key matches the one registered in
   * onCreate, so the region picker's result comes back to PhoneNumberResultListener.
   */
  override fun openRegionCode() {
    if (!isAdded) {
      return
    }
    val fragment = RegionCodeDialogFragment()
    fragment.arguments = bundleOf(
        "args_request_key" to "PhoneNumberInputDialogFragment",
        "args_request_code" to 9
    )
    fragment.show(parentFragmentManager, "RegionCodeDialogFragment")
  }

  /**
   * Called for both layouts. findViewById results may be null and then leave their fields null.
   * requireViewById throws when its view is missing, so the background, country code icon, under
   * bar and boundary views must exist in each layout.
   */
  private fun setupViews(dialog: Dialog) {
    val background = dialog.requireViewById<View>(R.id.background)
    background.setBackgroundColor(ujetStyle().windowBackgroundColor)

    val nextBtn = dialog.findViewById<FancyButton>(R.id.next_button)
    if (nextBtn != null) {
      nextBtn.isEnabled = false
      nextBtn.setOnClickListener(nextClickListener)
      AndroidUtils.applyButtonStyle(ujetStyle(), nextBtn)
    }
    nextButton = nextBtn

    val codeView = dialog.findViewById<TextView>(R.id.country_code)
    if (codeView != null) {
      AndroidUtils.applyStyle(ujetStyle(), codeView)
      codeView.setTextColor(ujetStyle().primaryTextColor)
      codeView.setOnClickListener(countryCodeClickListener)
    }
    countryCodeView = codeView

    val codeIcon = dialog.requireViewById<ImageView>(R.id.country_code_icon)
    codeIcon.setColorFilter(ujetStyle().primaryColor)
    codeIcon.setOnClickListener(countryCodeClickListener)

    val phoneNumberText = dialog.findViewById<EditText>(R.id.phone_number)
    if (phoneNumberText != null) {
      AndroidUtils.applyStyle(ujetStyle(), phoneNumberText)
    }
    phoneNumberField = phoneNumberText

    val phoneNumberUnderbar = dialog.requireViewById<View>(R.id.phone_number_under_bar)
    phoneNumberUnderbar.setBackgroundColor(ujetStyle().primaryColor)

    // Tapping the boundary focuses the field, moves the cursor to the end of its text and opens
    // the soft keyboard.
    dialog.requireViewById<View>(R.id.phone_number_boundary).setOnClickListener {
      phoneNumberField?.requestFocus()
      phoneNumberField?.let { phoneNumberField -> phoneNumberField.setSelection(phoneNumberField.length()) }

      val imm = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
      phoneNumberField?.let { phoneNumberField -> imm.showSoftInput(phoneNumberField, 0) }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val activityContext = activity

    // With no activity or no arguments, the method stops before building the presenter. finish()
    // closes the host activity when there is one.
    if (activityContext == null) {
      finish()
      return
    }

    val arguments = arguments
    if (arguments == null) {
      Logger.warning("Call create type doesn't exists")
      finish()
      return
    }

    // Call create type should be provided
    val typeName = arguments.getString("call_create_type") ?: return
    callCreateType = CallType.valueOf(typeName)

    val ivrPhoneNumber = getArguments()?.getString("ivr_phone_number")

    // ujetContext is initialized only when it is not already set, and this happens before it is
    // handed to the presenter.
    if (ujetContext == null) {
      initUjetContext(activityContext)
    }

    val localRepository = LocalRepository.getInstance(activityContext, UjetConfiguration.instance)

    val apiManager = apiManager()

    val callType = callCreateType ?: return
    presenter = PhoneNumberPresenter(
        activityContext,
        ujetContext,
        localRepository,
        apiManager,
        callType,
        ivrPhoneNumber,
        null,
        null,
        this,
        Injection.provideUseCaseHandler(),
        PhoneNumberSaveUseCase(Injection.provideSession(activityContext)),
        Injection.provideGetPhoneNumber(activityContext),
        Injection.provideGetCompany(activityContext),
        Injection.provideGetSelectedMenuId(activityContext),
        Injection.provideGetSelectedMenu(activityContext),
        Injection.provideGetEndUser(activityContext),
        Injection.provideChooseLanguage(activityContext),
        SubmitFormHandler(Injection.provideInAppIvrCallDataSource(activityContext))
    )

    // Passing this as the lifecycle owner removes the listener when this fragment is destroyed.
    // Results arrive under the key the region picker answers to.
    parentFragmentManager.setFragmentResultListener(
        "PhoneNumberInputDialogFragment",
        this,
        PhoneNumberResultListener(this)
    )
  }

  /**
   * onCreateDialog runs after onCreate, so callCreateType is already read. InAppIvrCall gets the
   * IVR layout with a skip button and description. Any other type, including null, gets the plain
   * layout with a message.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
      if (callCreateType == CallType.InAppIvrCall) {
        dialogBuilder()
            .setLayoutResId(R.layout.ujet_dialog_ask_phone_number_for_in_app_ivr)
            .setTitle(R.string.ujet_ask_phone_number_title_lite)
            .setGravity(Gravity.CENTER)
            .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .build()
            .also { setupViews(it) }
            .also { phoneNumberField?.typeface = ujetStyle().typeface }
            .also {
              val skipBtn = it.findViewById<FancyButton>(R.id.skip_and_call_button)
              if (skipBtn != null) {
                AndroidUtils.applyStyle(ujetStyle(), skipBtn)
                skipBtn.setOnClickListener(skipClickListener)
              }
              // Assigned only in this branch. With the plain layout, skipButton stays null and the
              // listeners' skip calls do nothing.
              skipButton = skipBtn
            }
            .also {
              val descriptionText = it.requireViewById<TextView>(R.id.description)
              AndroidUtils.applyStyle(ujetStyle(), descriptionText)
              descriptionText.setTextColor(ujetStyle().secondaryTextColorForMode)
            }
      } else {
        dialogBuilder()
            .setGravity(Gravity.CENTER)
            .setLayoutResId(R.layout.ujet_dialog_ask_phone_number)
            .setTitle(R.string.ujet_ask_phone_number_title)
            .setMessage(R.string.ujet_ask_phone_number_description)
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .build()
            .also { setupViews(it) }
      }

  override fun showTitle(recordingPermission: String) {
    // Do nothing
  }

  /**
   * Drops the view references once the dialog's views are gone. Later presenter callbacks then
   * find null fields and do nothing.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    nextButton = null
    skipButton = null
    countryCodeView = null
    phoneNumberField = null
  }

  /**
   * The presenter starts on each resume. The watcher is added here and removed in onPause, so it
   * is attached once per resumed period.
   */
  override fun onResume() {
    super.onResume()
    presenter?.start()

    phoneNumberField?.addTextChangedListener(phoneNumberWatcher)
  }

  override fun onPause() {
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The keyboard is hidden only while the field is still attached to a window and so has a
    // token.
    phoneNumberField?.windowToken?.let { imm.hideSoftInputFromWindow(it, 0) }
    phoneNumberField?.removeTextChangedListener(phoneNumberWatcher)
    super.onPause()
  }

  override fun isActive(): Boolean {
    return isAdded
  }

  override fun showAlert(countryCode: String) {
    countryCodeView?.text = countryCode
  }

  override fun clearInput() {
    // Pops the parent fragment manager's back stack rather than dismissing this dialog directly.
    parentFragmentManager.popBackStack()
  }

  override fun hideProgress() {
  }

  override fun setLoading(loading: Boolean) {
  }

  override fun showScheduleConfirmDialog(message: Int, email: String?) {
    // Skipped once state is saved, since showing a fragment after that throws
    // IllegalStateException.
    if (!isAdded || isStateSaved) {
      return
    }
    ScheduleConfirmDialogFragment()
        .show(parentFragmentManager, "ScheduleConfirmDialogFragment")
  }

  override fun setInputEnabled(enabled: Boolean) {
    nextButton?.isEnabled = enabled
  }

  override fun showMessage(phoneNumberHint: String) {
    phoneNumberField?.hint = phoneNumberHint
  }

  override fun showConfirmDialog(phoneNumber: String?, errorMsg: String, callback: (() -> Unit)?) {
    if (!isAdded) {
      return
    }
    // Resets the next button from its loading state before showing errorMsg in an
    // AlertDialogFragment.
    nextButton?.isEnabled = true
    nextButton?.setIndicatorVisible(false)

    val fragment = AlertDialogFragment.newInstance(errorMsg)
    fragment.show(parentFragmentManager, "AlertDialogFragment")
  }

  override fun showNotification(phoneNumber: String) {
    phoneNumberField?.setText(phoneNumber)
  }

  override fun finish() {
    // Finishes the whole host activity, whereas dismissDialog closes only this dialog.
    activity?.finish()
  }

  override fun dismissDialog() {
    dismiss()
  }

  companion object
}

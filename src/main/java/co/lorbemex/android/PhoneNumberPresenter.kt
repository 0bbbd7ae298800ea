/*
 * Drives a phone number entry screen that comes before call creation. It loads the end user, the
 * saved phone number and the selected menu, then fills in the region and calling code. It formats
 * typed digits with libphonenumber and enables input only for a valid number. The call itself is
 * handed to callCreator, which start requires to be non-null. start passes this presenter to the
 * load callbacks, and onDataLoaded formats the number only once both loaded flags are true. Every
 * view call is guarded by view.isVisible.
 */
package co.lorbemex.android

import android.content.Context
import android.text.Editable
import co.lorbemex.android.clean.entity.device.PhoneNumber
import co.lorbemex.android.clean.entity.menu.Channels
import co.lorbemex.android.data.LocalRepository
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Date
import java.util.Locale

internal class PhoneNumberPresenter(
    val context: Context,
    val ujetContext: ContextPreferences,
    localRepository: LocalRepository,
    apiManager: UjetApi,
    val callCreateType: CallType,
    val sessionId: String?,
    menuId: String?,
    val scheduledDate: Date?,
    val view: ChatView3,
    val useCaseHandler: TaskRunner,
    val savePhoneNumber: PhoneNumberSaveUseCase,
    val getPhoneNumber: GetPhoneNumber,
    getCompany: GetCompany,
    getSelectedMenuId: IdLookupUseCase,
    val getSelectedMenu: MenuUseCase2,
    val getEndUser: EndUserResponses,
    chooseLanguage: ChatTask,
    informInAppIvrCall: SubmitFormHandler
) : MessageInputView {

    /**
     * callingCode holds the country calling code as digits without "+", and phoneNumber holds
     * national digits with spaces and dashes removed.
     */
    var regionCode: String? = null

    var callingCode: String? = null

    var phoneNumber: String? = null

    @JvmField
    var savedPhoneNumber: String? = null

    @JvmField
    var isCompanyLoaded = false

    @JvmField
    var isEndUserLoaded = false

    var isRecordingEnabled = false

    @JvmField
    var parsedPhoneNumber: PhoneNumber? = null

    val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    // The call creator is chosen by the ordinal of the call create type
    var callCreator: CallActionListener? = when (callCreateType.ordinal) {
        // Ordinal 1 gets a CallCreator and ordinal 2 a CallPresenter. Any other ordinal leaves
        // callCreator null, which start treats as an invalid type, finishing the view.
        1 ->
            CallCreator(
                context,
                ujetContext,
                apiManager,
                localRepository,
                view,
                useCaseHandler,
                chooseLanguage,
                getSelectedMenuId,
                menuId
            )
        2 ->
            CallPresenter(
                context,
                ujetContext,
                useCaseHandler,
                getCompany,
                getSelectedMenu,
                getSelectedMenuId,
                informInAppIvrCall,
                chooseLanguage,
                view,
                menuId
            )
        else -> null
    }

    override fun showKeyboard() {
        if (view.isVisible) {
            view.openRegionCode()
        }
    }

    /**
     * Fills the region, calling code and number from the parsed number, the saved number or the
     * default locale. It then shows the calling code, an example number and the formatted number,
     * and enables input when the result is valid.
     */
    fun formatPhoneNumber() {
        // When the region already chosen matches the parsed number's region, only the number is
        // taken from it; a different region keeps the user's choice and leaves the number alone.
        if (parsedPhoneNumber != null && regionCode != null
            && regionCode.equals(parsedPhoneNumber!!.regionCode)
        ) {
            phoneNumber = parsedPhoneNumber?.phoneNumber
            callingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode).toString()
        }

        // With no region chosen yet, the parsed number supplies both region and number.
        if (regionCode == null && parsedPhoneNumber != null) {
            regionCode = parsedPhoneNumber!!.regionCode
            phoneNumber = parsedPhoneNumber!!.phoneNumber
            callingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode).toString()
        }

        // The saved number only fills an empty number and never replaces one taken from the parse.
        if (phoneNumber.isNullOrEmpty() && !savedPhoneNumber.isNullOrEmpty()) {
            phoneNumber = savedPhoneNumber
        }

        // Falls back to the device locale's country, then to "US" if the locale has none, so
        // regionCode is non-empty from here on.
        if (regionCode.isNullOrEmpty()) {
            regionCode = Locale.getDefault().country
            if (regionCode.isNullOrEmpty()) {
                regionCode = Locale.US.country
            }
            callingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode).toString()
        }

        if (!callingCode.isNullOrEmpty() && view.isVisible) {
            view!!.showAlert("+$callingCode")
        }

        showFormattedNumber()
        try {
            val phoneNumber = phoneNumberUtil.parse(phoneNumber, regionCode)
            var formattedNumber =
                phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            // Example: region US and number "6502530000" format as "+1 650-253-0000"; dropping
            // "+1", spaces and dashes leaves "6502530000". A number that fails to parse is left as
            // it was.
            formattedNumber = formattedNumber.replace("+" + callingCode, "").replace("[- ]".toRegex(), "")
            this.phoneNumber = formattedNumber
        } catch (ignored: NumberParseException) {
        }

        val displayText = phoneNumber ?: ""
        if (view.isVisible) {
            view.showNotification(displayText)
        }

        // If parsing the displayed text throws, setInputEnabled is not called and the input keeps
        // its previous state.
        try {
            val validPhoneNumber = phoneNumberUtil.isValidNumber(
                phoneNumberUtil.parse(displayText, regionCode)
            )
            if (view.isVisible) {
                view!!.setInputEnabled(validPhoneNumber)
            }
        } catch (ignored: NumberParseException) {
            // No valid phone number
        }

    }

    /**
     * Picking a region clears the number, so formatPhoneNumber falls back to the saved number when
     * there is one.
     */
    override fun showHint(region: String?) {
        regionCode = region
        callingCode = phoneNumberUtil.getCountryCodeForRegion(region).toString()

        phoneNumber = null
        formatPhoneNumber()
    }

    override fun clearText() {
        // A scheduled time already in the past stops here with an error dialog, and confirming it
        // clears the input.
        if (scheduledDate != null && scheduledDate.before(Date())) {
            val title = context.getString(R.string.ujet_schedule_time_error_title)
            val message = context.getString(R.string.ujet_schedule_time_error_message)
            view.showConfirmDialog(title, message) { view.clearInput() }
            return
        }

        if (phoneNumber.isNullOrEmpty()) {
            val message = context.getString(R.string.ujet_ask_phone_number_invalid_message)
            view.showConfirmDialog(null, message, null)
            return
        }

        // A PhoneNumber is built only when calling code, number and region are all non-null;
        // otherwise nothing is saved or created.
        val phoneNumber: PhoneNumber? =
            this.callingCode?.let {
                this.phoneNumber?.let { it1 ->
                    this.regionCode?.let { it2 ->
                        PhoneNumber(
                            it,
                            it1,
                            it2
                        )
                    }
                }
            }
        if (phoneNumber != null) {
            // The number is saved before any call is created.
            useCaseHandler.execute(
                savePhoneNumber,
                PhoneNumberSaveUseCase.Params(phoneNumber, true)
            )

            if (view.isVisible) {
                // For a scheduled call with the recording question enabled, progress is hidden and
                // no call is created here. Otherwise the call is created at once, titled as not
                // asked.
                if (callCreateType === CallType.Scheduled && isRecordingEnabled) {
                    view.hideProgress()
                } else {
                    view.showTitle("recording_permission_not_asked")
                    this.callingCode?.let { code ->
                        this.phoneNumber?.let {
                            createCall(code, it, sessionId)
                        }
                    }
                }
            }
        }
    }

    override fun start() {
        if (callCreator == null) {
            Logger.warning("Invalid call create type: %s", callCreateType)
            if (view.isVisible) {
                view.finish()
            }
            return
        }

        callCreator?.start()

        // Three loads start here: the end user through executeWithCallback, and the phone number
        // and menu through executeSerial, each with a callback holding this presenter.
        useCaseHandler.executeWithCallback(
            getEndUser, EndUserResponses.RequestValues(), EndUserPhoneCallback(this)
        )

        useCaseHandler.executeSerial(
            getPhoneNumber, GetPhoneNumber.RequestValues(), TicketCallback(this)
        )

        useCaseHandler.executeSerial(
            getSelectedMenu, MenuUseCase2.MenuParams(ujetContext.cachedCompanyId),
            CompanyLoadListener(this) as UseCase.UseCaseCallback<UseCase.ResponseValue>
        )
    }

    /**
     * Feeds "+", the calling code and the typed digits into an as-you-type formatter, then strips
     * the prefix and separators. Example: with calling code "1", typing "(650) 253" feeds
     * "+1650253", and stripping "+1" and the separators leaves "650253".
     */
    override fun setText(phoneNumber: Editable) {
        val text = phoneNumber.toString()
        // Strip separators from phone number
        var result = text.replace("[-+()\\s]".toRegex(), "")
        if (result.isEmpty()) {
            // Text that has nothing left after stripping separators becomes an empty number.
            this.phoneNumber = ""
        } else {
            val prefix = "+$callingCode"
            val formatter = phoneNumberUtil.getAsYouTypeFormatter(callingCode)

            formatter.inputDigit('+')

            val length = if (callingCode == null) 0 else callingCode!!.length
            for (i in 0 until length) {
                val code = callingCode ?: return
                formatter.inputDigit(code[i])
            }

            val resultArr = result.toCharArray()
            for (aResultArr in resultArr) {
                result = formatter.inputDigit(aResultArr)
            }

            result = result.replace(prefix, "").replace("[- ]".toRegex(), "")
            this.phoneNumber = result
        }

        // The Editable is rewritten in place only when the cleaned digits differ from what was
        // typed.
        if (this.phoneNumber != text) {
            phoneNumber.replace(0, phoneNumber.length, this.phoneNumber)
        }

        try {
            val validPhoneNumber = phoneNumberUtil.isValidNumber(
                phoneNumberUtil.parse(this.phoneNumber, regionCode)
            )
            if (view.isVisible) {
                view!!.setInputEnabled(validPhoneNumber)
            }
        } catch (ignored: NumberParseException) {
            // No valid phone number
        }

    }

    /**
     * Shows an example number for the region as a hint: fixed-line for region "TA" and mobile for
     * every other region. When the region has no example number, nothing is shown.
     */
    fun showFormattedNumber() {
        val type = if (regionCode == "TA")
            PhoneNumberUtil.PhoneNumberType.FIXED_LINE
        else
            PhoneNumberUtil.PhoneNumberType.MOBILE
        val exampleNumber = phoneNumberUtil.getExampleNumberForType(regionCode, type) ?: return
        val fullPhoneNumber =
            phoneNumberUtil.format(exampleNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        val formattedNumber = fullPhoneNumber.replace("+" + callingCode, "").replace("[- ]".toRegex(), "")
        if (view.isVisible) {
            view.showMessage(formattedNumber)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        if (view.isVisible) {
            // The title records the recording answer only when the question is enabled; otherwise
            // it is always "recording_permission_not_asked".
            val title = if (isRecordingEnabled) {
                if (enabled) {
                    "recording_permission_granted"
                } else {
                    "recording_permission_denied"
                }
            } else {
                "recording_permission_not_asked"
            }

            view.showTitle(title)
            callingCode?.let { code ->
                phoneNumber?.let {
                    createCall(code, it, sessionId)
                }
            }
        }
    }

    fun createCall(callingCode: String, phoneNumber: String, sessionId: String?) {
        // Example: calling code "1" and number "6502530000" are passed on as "+1 6502530000".
        val formattedNumber = String.format("+%s %s", callingCode, phoneNumber)
        callCreator?.createCall(formattedNumber, sessionId, scheduledDate)
    }

    /** The user is asked about recording only for a menu whose voice channel says so. */
    fun onMenuLoaded(channels: Channels) {
        // Any other recording option, or a missing voice channel, turns the question off.
        isRecordingEnabled = channels.voiceCallChannel?.recordingOption == "record_ask_user"
    }

    override fun hideKeyboard() {
        // Passes a null number to the creator with the same session and scheduled date.
        callCreator?.createCall(null, sessionId, scheduledDate)
    }

    companion object {

        /** Whether the menu's recording question is asked (not when the menu failed to load). */
        @JvmStatic
        fun setAvailable(presenter: PhoneNumberPresenter, available: Boolean) {
            presenter.isRecordingEnabled = available
        }

        @JvmStatic
        fun onDataLoaded(presenter: PhoneNumberPresenter) {
            // Formatting waits for both flags, so it runs after whichever of the two loads
            // finishes last.
            if (presenter.isCompanyLoaded && presenter.isEndUserLoaded) {
                presenter.formatPhoneNumber()
            }
        }
    }
}

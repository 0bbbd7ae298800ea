/*
 * Tests PhoneNumberPresenter for a scheduled call through a recording View that keeps what the
 * presenter shows. showAlert carries the dialling code, showNotification the example number,
 * showConfirmDialog the message and title, setInputEnabled the Next state, and showTitle the
 * recording answer. presenter() points the SDK at the test server and calls Ujet.init before
 * building the presenter with injected use cases. restore puts back the default locale, since the
 * region tests change it.
 */
package co.lorbemex.android

import android.text.SpannableStringBuilder
import co.lorbemex.android.clean.entity.device.PhoneNumber
import co.lorbemex.android.clean.entity.menu.Channels
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.MenuRoot
import co.lorbemex.android.data.LocalRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class PhoneNumberPresenterTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val previousLocale = Locale.getDefault()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        Locale.setDefault(previousLocale)
    }

    private class View : ChatView3 {
        var code: String? = null
        var number: String? = null
        var confirm: Pair<String?, String?>? = null
        var nextEnabled = false
        var title: String? = null
        override fun isVisible() = true
        override fun isActive() = true
        override fun showMessage(message: String?) {}
        override fun dismissDialog() {}
        override fun showTitle(ticketTitle: String?) { title = ticketTitle }
        /**
         * Only the message and title are kept; onConfirmed is never invoked, so confirming does
         * not continue the flow in these tests.
         */
        override fun showConfirmDialog(message: String?, title: String?, onConfirmed: (() -> Unit)?) { confirm = message to title }
        override fun setInputEnabled(enabled: Boolean) { nextEnabled = enabled }
        override fun clearInput() {}
        override fun hideProgress() {}
        override fun showScheduleConfirmDialog(callId: Int, deflectionType: String?) {}
        override fun finish() {}
        override fun showNotification(message: String?) { number = message }
        override fun setLoading(isLoading: Boolean) {}
        override fun showAlert(message: String?) { code = message }
        override fun openRegionCode() {}
    }

    private fun presenter(view: View, scheduledDate: Date?): PhoneNumberPresenter {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        return PhoneNumberPresenter(app, Injection.getContextPreferences(app),
            LocalRepository.getInstance(app, UjetConfiguration.instance), Injection.provideApiManager(app),
            CallType.Scheduled, null, null, scheduledDate, view, Injection.provideUseCaseHandler(),
            PhoneNumberSaveUseCase(Injection.provideSession(app)), Injection.provideGetPhoneNumber(app),
            Injection.provideGetCompany(app), Injection.provideGetSelectedMenuId(app),
            Injection.provideGetSelectedMenu(app), Injection.provideGetEndUser(app),
            Injection.provideChooseLanguage(app), SubmitFormHandler(Injection.provideInAppIvrCallDataSource(app)))
    }

    @Test
    fun theRegionComesFromTheParsedNumberThenTheLocaleThenUs() {
        Locale.setDefault(Locale.JAPAN)
        val view = View()
        val parsed = presenter(view, null).apply {
            // A parsed number takes precedence: region GB with country code 44 gives regionCode
            // "GB" and the alert "+44", even with a Japanese locale.
            parsedPhoneNumber = PhoneNumber("44", "7400123456", "GB")
            formatPhoneNumber()
        }
        assertEquals("GB" to "+44", parsed.regionCode to view.code)

        // The saved number only fills the number; the region comes from the device locale.
        val saved = presenter(view, null).apply {
            savedPhoneNumber = "312345678"
            formatPhoneNumber()
        }
        assertEquals("JP" to "+81", saved.regionCode to view.code)
        assertEquals("312345678", saved.phoneNumber)

        // Locale.ROOT names no country, so neither a parsed number nor the locale gives a region,
        // and the presenter uses US with "+1".
        Locale.setDefault(Locale.ROOT)
        val fallback = presenter(view, null).apply { formatPhoneNumber() }
        assertEquals("US" to "+1", fallback.regionCode to view.code)
    }

    /** A device region with no example number (Latin America, "419") still gets the number screen. */
    @Test
    fun aRegionWithoutAnExampleNumberStillShowsTheNumberScreen() {
        Locale.setDefault(Locale("es", "419"))
        val view = View()
        presenter(view, null).formatPhoneNumber()
        // The presenter still calls showNotification for the region, just with an empty example
        // number.
        assertEquals("", view.number)
    }

    @Test
    fun aScheduledTimeAlreadyPastIsRejectedBeforeTheNumberIsSaved() {
        val view = View()
        // The time is set one minute in the past, so clearText rejects it with the schedule-time
        // error dialog, and nothing is stored under "phone_number".
        val presenter = presenter(view, Date(System.currentTimeMillis() - 60_000)).apply {
            // Sets US as the region that the number is checked against.
            showHint("US")
            phoneNumber = "6502530000"
        }
        presenter.clearText()
        assertEquals(app.getString(R.string.ujet_schedule_time_error_title) to app.getString(R.string.ujet_schedule_time_error_message),
            view.confirm)
        assertNull(LanguagePreferences(app, JsonSerializer.getInstance()).preferences.getString("phone_number", null))
    }

    @Test
    fun typedDigitsKeepOnlyTheNationalNumberAndEnableNextOnceValid() {
        val view = View()
        val presenter = presenter(view, null).apply { showHint("US") }
        // Formatting characters are stripped in place. "(650) 253-00" becomes the eight digits
        // 65025300, which is too short, so Next stays off. Two more digits give the ten-digit
        // 6502530000, valid for US, and Next turns on.
        val typed = SpannableStringBuilder("(650) 253-00")
        presenter.setText(typed)
        assertEquals("65025300", typed.toString())
        assertEquals(false, view.nextEnabled)
        typed.append("00")
        presenter.setText(typed)
        assertEquals("6502530000", typed.toString())
        assertEquals(true, view.nextEnabled)
    }

    /** The selected menu's voice channel decides whether the call carries the user's recording answer. */
    @Test
    fun theSelectedMenusVoiceChannelAsksAboutRecording() {
        val view = View()
        val presenter = presenter(view, null)
        val cache = MenuCache(app, JsonSerializer.getInstance())
        val voice = ChannelConfig().apply { recordingOption = "record_ask_user" }
        cache.saveMenu("en", MenuRoot(arrayOf(Menu().apply { id = 9; name = "Calls"; channels = Channels(voiceCallChannel = voice) }), false), null)
        cache.saveSelectedMenuId(9, null)
        // Before start() has loaded the selected menu, setEnabled(false) reports the question as
        // not asked.
        presenter.setEnabled(false)
        assertEquals("recording_permission_not_asked", view.title)

        presenter.start()
        // start() loads the saved selected menu 9 asynchronously; its voice channel's
        // record_ask_user option turns isRecordingEnabled on, after which setEnabled(true) reports
        // the permission as granted.
        SdkTestServer.runUntil { presenter.isRecordingEnabled }
        presenter.setEnabled(true)
        assertEquals("recording_permission_granted", view.title)
    }
}

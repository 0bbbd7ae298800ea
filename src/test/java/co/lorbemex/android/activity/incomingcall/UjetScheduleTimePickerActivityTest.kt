/*
 * Tests the scheduled-call flow through its screens against the SDK's test server: the time
 * picker's Next, the phone-number fragment, and the confirmation dialog. A selected menu id is
 * saved and the cached company id is cleared before the activity starts. Each Next is pressed only
 * after it becomes enabled. At the end, the test checks the saved phone number preference, the
 * repository's call and the server's copy of that call.
 */
package co.lorbemex.android.activity.incomingcall

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.Injection
import co.lorbemex.android.JsonSerializer
import co.lorbemex.android.LanguagePreferences
import co.lorbemex.android.MenuCache
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A scheduled call from its screens: a time slot picked, the phone number typed, the call made on
 * the server for that number and the confirmation shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class UjetScheduleTimePickerActivityTest {
    /**
     * Captured when the test class is built, so that restore can put back the default uncaught
     * exception handler the code under test may replace.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    @Test
    fun aPickedSlotAndATypedNumberMakeAScheduledCall() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        // Menu 1 is saved as the selected menu, so the scheduled call is made for it.
        MenuCache(app, JsonSerializer.getInstance()).saveSelectedMenuId(1, null)
        Injection.getContextPreferences(app).cachedCompanyId = null

        UjetScheduleTimePickerActivity.start(app, null)
        // Built from the intent that UjetScheduleTimePickerActivity.start fired, because
        // Robolectric does not launch started activities.
        val activity: FragmentActivity = Robolectric.buildActivity(UjetScheduleTimePickerActivity::class.java,
            shadowOf(app).nextStartedActivity).setup().get()
        val next = activity.requireViewById<FancyButton>(R.id.next_button)
        // Next is clicked only once enabled, which is when a time slot can be taken.
        SdkTestServer.runUntil { next.isEnabled }
        next.performClick()
        // The flow continues only once the phone-number fragment is resumed, so its views exist.
        SdkTestServer.runUntil { activity.supportFragmentManager.findFragmentByTag("PhoneNumberInputFragment")?.isResumed == true }

        val phoneScreen = activity.supportFragmentManager.findFragmentByTag("PhoneNumberInputFragment")!!.requireView()
        val phoneNext = phoneScreen.requireViewById<FancyButton>(R.id.next_button)
        phoneScreen.requireViewById<EditText>(R.id.phone_number).setText("(650) 253-0000")
        SdkTestServer.runUntil { phoneNext.isEnabled }
        // The typed number, entered with brackets, a space and a dash, reads back as its ten bare
        // digits.
        assertEquals("6502530000", phoneScreen.requireViewById<EditText>(R.id.phone_number).text.toString())
        phoneNext.performClick()
        SdkTestServer.runUntil { activity.supportFragmentManager.findFragmentByTag("ScheduleConfirmDialogFragment") != null }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("ScheduleConfirmDialogFragment"))

        // The number is kept for the next time, and the call was made for it.
        val saved = LanguagePreferences(app, JsonSerializer.getInstance()).preferences.getString("phone_number", null)
        // The stored preference only has to contain the digits, so it may hold more than the
        // number itself.
        assertEquals(true, saved!!.contains("6502530000"))
        val call = LocalRepository.getInstance(app, UjetConfiguration.instance).call!!
        assertEquals("scheduled", call.status)
        // The server stores the number with a country prefix of +1 and a space before the digits.
        assertEquals("+1 6502530000", SdkTestServer.server.call(call.id)!!.getString("phone_number"))
    }
}

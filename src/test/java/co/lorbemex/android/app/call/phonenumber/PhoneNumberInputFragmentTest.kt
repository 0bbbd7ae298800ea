/*
 * Runs the in-app IVR phone-number screen end to end against the test server. The SDK is
 * initialised, a menu selection is saved, and the fragment is hosted in a bare AppCompat activity.
 * Typing a number enables Next. The click sends the call to the server and then starts a dial
 * intent for the server's support number, and the test polls for each step with
 * SdkTestServer.runUntil. restore() puts back the thread's uncaught-exception handler and clears
 * the reporter instance, so neither carries over into later tests.
 */
package co.lorbemex.android.app.call.phonenumber

import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import co.lorbemex.android.CallType
import co.lorbemex.android.DeflectionEventReporter
import co.lorbemex.android.Injection
import co.lorbemex.android.JsonSerializer
import co.lorbemex.android.MenuCache
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.libs.FancyButtons.FancyButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The PSTN (in-app IVR) call: the typed number goes to the server with the menu, then the dialer
 * opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class PhoneNumberInputFragmentTest {
    /**
     * Read when the test instance is built, so restore() can reinstate whatever handler was
     * installed before this test ran.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        // The dial event made the SDK's one reporter for this test's application: later tests get their own.
        DeflectionEventReporter.instance = null
    }

    @Test
    fun aTypedNumberIsToldToTheServerThenTheDialerOpens() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        // Stores menu id 1 as the selected menu, which the call request is expected to carry along
        // with the number.
        MenuCache(app, JsonSerializer.getInstance()).saveSelectedMenuId(1, null)
        // Starts from no cached company id in the context preferences, whatever an earlier test
        // left there.
        Injection.getContextPreferences(app).cachedCompanyId = null

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() because AppCompat views need an AppCompat theme when the
        // activity creates them.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val host = controller.setup().get()
        // commitNow adds the fragment synchronously, so its view already exists for the lookups
        // that follow.
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PhoneNumberInputFragment.createWithIvrCall(CallType.InAppIvrCall, null, false, null),
                "PhoneNumberInputFragment")
            .commitNow()
        val screen = host.supportFragmentManager.findFragmentByTag("PhoneNumberInputFragment")!!.requireView()
        val next = screen.requireViewById<FancyButton>(R.id.next_button)
        screen.requireViewById<EditText>(R.id.phone_number).setText("6502530000")
        // Next stays disabled until the typed number is accepted, so the click waits until the
        // button reports it is enabled.
        SdkTestServer.runUntil { next.isEnabled }
        next.performClick()

        var dial: Intent? = null
        // nextStartedActivity takes the next recorded intent off Robolectric's queue, so the loop
        // keeps polling until a started activity shows up.
        SdkTestServer.runUntil { dial = shadowOf(app).nextStartedActivity; dial != null }
        assertEquals(Intent.ACTION_DIAL, dial!!.action)
        assertEquals("tel:" + SdkTestServer.server.supportPhoneNumber, dial!!.data.toString())
        val call = SdkTestServer.server.lastCall()!!
        // Worked example: the typed 6502530000 reaches the server as "+1 6502530000" with
        // call_type in_app_ivr_call. Both values are compared as one pair.
        assertEquals("in_app_ivr_call" to "+1 6502530000", call.getString("call_type") to call.getString("phone_number"))
        assertEquals(true, host.isFinishing)
    }
}

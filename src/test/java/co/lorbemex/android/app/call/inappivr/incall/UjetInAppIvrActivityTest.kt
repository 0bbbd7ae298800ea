/*
 * Tests the in-app IVR call screen from start to end. The call is created on the test server
 * through InAppIvrCallRemote, its id is stored as the repository's in-app IVR arguments, and an
 * agent is assigned. The call service is built by hand and registered for binding before the
 * screen starts. The dialog then shows the agent and the queued status, and the finished status
 * closes the screen and opens the rating screen.
 */
package co.lorbemex.android.app.call.inappivr.incall

import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import co.lorbemex.android.InAppIvrCallRemote
import co.lorbemex.android.Injection
import co.lorbemex.android.R
import co.lorbemex.android.ResultCallback
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.service.UjetInAppIvrCallService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class UjetInAppIvrActivityTest {
    /**
     * Captured when the test class is built, so that restore can put back the default uncaught
     * exception handler.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        LocalRepository.reference = null // no later test restores this test's rating
    }

    @Test
    fun showsTheAgentWhoTookThePhoneCallThenClosesWhenItIsOver() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        val server = SdkTestServer.server
        var created: String? = null
        // The callback keeps the server's reply as a JSON string, or the word error on failure;
        // the error text would make the parse below throw.
        InAppIvrCallRemote(Injection.provideApiManager(app)).sendInAppIvrCall("+1 6502530000", "en", 1,
            "signed", null, object : ResultCallback<String> {
                override fun onSuccess(result: String) { created = result }
                override fun onError() { created = "error" }
            })
        SdkTestServer.runUntil { created != null }
        val callId = JSONObject(created!!).getInt("id")
        // The repository's store gets the new call's id, so the screen follows this call.
        LocalRepository.getInstance(app, UjetConfiguration.instance).inAppIvrStore.setArgs(InAppIvrCallArgs(callId, true))
        // The agent is assigned before the screen opens, so the first status it reads already
        // names the agent.
        server.assignCallAgent(callId, "Dana")

        // The service the screen binds to (Robolectric starts no service by itself).
        val service = Robolectric.buildService(UjetInAppIvrCallService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, UjetInAppIvrCallService::class.java), service.get().onBind(Intent()))

        UjetInAppIvrActivity.start(app)
        val activity = Robolectric.buildActivity(UjetInAppIvrActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        // The call is shown in a dialog fragment, and the test reads that fragment's dialog.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("InAppIvrCallDialogFragment")
                as InAppIvrCallDialogFragment).requireDialog()
        // The service command runs only after the screen is up and bound.
        service.startCommand(0, 1)
        SdkTestServer.runUntil { dialog.requireViewById<TextView>(R.id.agent_name).text.isNotEmpty() }
        assertEquals("Dana", dialog.requireViewById<TextView>(R.id.agent_name).text.toString())
        // The status can still read queued while the agent's name is already shown.
        assertEquals("queued", dialog.requireViewById<TextView>(R.id.call_status).text.toString())

        server.setCallStatus(callId, "finished")
        // The wait is repeated three times; each pass ends as soon as the activity is finishing.
        repeat(3) { SdkTestServer.runUntil { activity.isFinishing } }
        assertTrue(activity.isFinishing)
        // The call Dana took is rated next.
        assertEquals(UjetCsatActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}

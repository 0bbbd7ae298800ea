/*
 * Follows one in-app IVR call through UjetInAppIvrCallService. The call is first created on
 * SdkTestServer through InAppIvrCallRemote, and its id is read from the JSON reply. The id is
 * stored as the service's args before startCommand, so the service knows which call to follow. The
 * listener records every call update and the end. After the server marks the call finished, the
 * test expects "ended" last, the service stopped by itself and the args cleared.
 */
package co.lorbemex.android.service

import co.lorbemex.android.Call2
import co.lorbemex.android.InAppIvrCallListener
import co.lorbemex.android.InAppIvrCallRemote
import co.lorbemex.android.Injection
import co.lorbemex.android.ResultCallback
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.Ujet
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs
import co.lorbemex.android.SigningHostApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class UjetInAppIvrCallServiceTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    @Test
    fun followsTheStoredCallUntilItIsOverThenStops() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        val server = SdkTestServer.server
        // The app tells the server of the in-app IVR call; the server makes the call to follow.
        var created: String? = null
        InAppIvrCallRemote(Injection.provideApiManager(app)).sendInAppIvrCall("+1 6502530000", "en", 1,
            "signed", null, object : ResultCallback<String> {
                // The reply is the server's JSON for the new call; its "id" field is the call to
                // follow.
                override fun onSuccess(result: String) { created = result }
                // Failure also sets a value, so the wait below ends; the JSON parse that follows
                // would then fail the test.
                override fun onError() { created = "error" }
            })
        SdkTestServer.runUntil { created != null }
        val callId = JSONObject(created!!).getInt("id")

        val controller = Robolectric.buildService(UjetInAppIvrCallService::class.java).create()
        val service = controller.get()
        // Set before startCommand, because the service reads which call to follow from this store.
        service.repository.inAppIvrStore.setArgs(InAppIvrCallArgs(callId, true))
        // A synchronized list, because the service's callbacks append to it while the test thread
        // reads it.
        val heard = Collections.synchronizedList(ArrayList<String>())
        service.listener = object : InAppIvrCallListener {
            override fun updateCallAgent(call: Call2) { heard += "${call.id} ${call.status}" }
            override fun onCallEnded() { heard += "ended" }
        }

        controller.startCommand(0, 1)
        SdkTestServer.runUntil { heard.isNotEmpty() }
        // The first update shows the call with the server's starting status, queued.
        assertEquals("$callId queued", heard[0])

        // The service asks again every 5 s.
        server.setCallStatus(callId, "finished")
        // Three waits in a row give the service's next 5 s poll time to see the finished status.
        repeat(3) { SdkTestServer.runUntil { "ended" in heard } }
        assertEquals("ended", heard.last())
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Once the call is over the stored args are cleared, so a later start has no call to
        // follow.
        assertNull(service.repository.inAppIvrStore.args)
        controller.destroy()
    }
}

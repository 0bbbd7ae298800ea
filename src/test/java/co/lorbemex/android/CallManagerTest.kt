/*
 * Checks the call manager's polling schedule against SdkTestServer. The test creates a call and
 * turns polling on from onCallAssigned. It then steps the main looper by set amounts and counts
 * GET requests for that call in the server's log. The first poll comes after 5 s; after the status
 * turns connected, the next poll still comes 5 s later and the ones after it every 30 s.
 */
package co.lorbemex.android

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class CallManagerTest {

    @Test
    fun aCallIsPolledEveryFiveSecondsUntilConnectedThenEveryThirty() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        val server = SdkTestServer.server
        val manager = Injection.getCallManager(app)
        var changedCall: Call2? = null
        var callId = 0
        manager.listener = object : CallManager.CallManagerListener {
            override fun onError(errorMessage: String, code: Int, details: String?) {}
            override fun onCallAssigned(call: Call2) {
                callId = call.id
                // Polling runs only while the manager is active, so it is switched on as soon as
                // the call exists.
                manager.setActive(true)
            }
            override fun onCallChanged(call: Call2) { changedCall = call }
            override fun onCallCleared() {}
            override fun onCallFinished(call: Call2?, reason: CallEndReason?, message: String?) {}
        }
        manager.createCall(2, null, "recording_permission_granted")
        SdkTestServer.runUntil { callId > 0 }
        val polls = { server.requests.count { it == "GET /api/v2/calls/$callId" } }
        val looper = shadowOf(Looper.getMainLooper())

        // At 4.9 s there is no poll yet; the next 100 ms reach the 5 s mark.
        looper.idleFor(Duration.ofMillis(4900))
        assertEquals(0, polls())
        looper.idleFor(Duration.ofMillis(100))
        SdkTestServer.runUntil { polls() == 1 && changedCall != null }
        assertEquals(1, polls())

        // Connected: the next poll still comes 5 s after the last, those after it every 30 s.
        server.setCallStatus(callId, "connected")
        looper.idleFor(Duration.ofSeconds(5))
        SdkTestServer.runUntil { polls() == 2 && changedCall?.status == "connected" }
        // Five seconds after the second poll there is none, because a connected call waits 30 s.
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(2, polls())
        // 25 more seconds make 30 s since the second poll.
        looper.idleFor(Duration.ofSeconds(25))
        SdkTestServer.runUntil { polls() == 3 }
        assertEquals(3, polls())
        // Stops polling so that it does not carry on into other tests.
        manager.setActive(false)
    }
}

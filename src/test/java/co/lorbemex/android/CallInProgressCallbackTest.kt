package co.lorbemex.android

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A new call while another is in progress, against the SDK's server (the stand-in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class CallInProgressCallbackTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        SdkTestServer.server.refuseCallsInProgress = false
    }

    /** A call for the menu, created as the call service does, by a call manager of its own. */
    private fun createCall(menuId: Int): Call2 {
        val shared = Injection.getCallManager(app)
        val manager = CallManager(shared.apiManager, shared.callFactory)
        var created: Call2? = null
        manager.listener = object : CallManager.CallManagerListener {
            override fun onError(errorMessage: String, code: Int, details: String?) {}
            override fun onCallAssigned(call: Call2) { created = call }
            override fun onCallChanged(call: Call2) {}
            override fun onCallCleared() {}
            override fun onCallFinished(call: Call2?, reason: CallEndReason?, message: String?) {}
        }
        manager.createCall(menuId, null, "recording_permission_granted")
        SdkTestServer.runUntil { created != null }
        return created!!
    }

    @Test
    fun theCallInProgressIsEndedAndTheNewCallIsMade() {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        val server = SdkTestServer.server
        val first = createCall(1)
        server.refuseCallsInProgress = true

        val second = createCall(2)
        assertTrue(second.id != first.id)
        assertEquals("queued", server.call(second.id)!!.getString("status"))
        // The earlier call was ended as one the end user canceled while waiting.
        assertEquals("failed", server.call(first.id)!!.getString("status"))
        assertTrue(server.requests.contains("GET /api/v2/calls"))
    }
}

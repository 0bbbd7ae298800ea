package co.lorbemex.android.service

import android.Manifest
import android.os.Looper
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import com.twilio.voice.Call
import com.twilio.voice.ShadowTwilioCall
import com.twilio.voice.ShadowTwilioVoice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class, shadows = [ShadowTwilioVoice::class, ShadowTwilioCall::class])
class UjetCallServiceTest {

    @Test
    fun aCallFromTheChannelListIsCreatedConnectsItsMediaWhenTheAgentConnectsAndEnds() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val server = SdkTestServer.server

        // The channel list starts the call service for the chosen menu.
        UjetCallService.start(app, 1, null)
        val started = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(UjetCallService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        SdkTestServer.runUntil { service.currentCall != null }
        val callId = service.currentCall!!.id
        assertEquals("queued", server.call(callId)!!.getString("status"))
        assertEquals("app_instant_call", server.call(callId)!!.getString("call_type"))
        assertEquals("voip_provider_twilio", server.call(callId)!!.getString("voip_provider"))

        // The agent side connects; the next poll sees it and the media connects with the call's token.
        server.setCallStatus(callId, "connecting")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Earlier tests' media calls stay in the shadow's list: this call's media is the one with its id.
        val mediaOfCall = { ShadowTwilioVoice.calls.map { Shadow.extract<ShadowTwilioCall>(it) }.lastOrNull { it.params["call_id"] == callId.toString() } }
        SdkTestServer.runUntil { mediaOfCall()?.callState == Call.State.CONNECTED }
        val media = mediaOfCall()!!
        assertEquals(Call.State.CONNECTED, media.callState)
        assertEquals("end_user", media.params["from"])

        // The notification's mute button mutes the media.
        shadowOf(service).lastForegroundNotification.actions[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(media.muted)

        // Hanging up finishes the call on the server and drops the media.
        service.endCall()
        SdkTestServer.runUntil { server.call(callId)!!.getString("status") == "finished" }
        assertEquals("finished", server.call(callId)!!.getString("status"))
        assertEquals(Call.State.DISCONNECTED, media.callState)
    }
}

/*
 * Drives the call service through a waiting call and checks its audible messages. The test points
 * the SDK at SdkTestServer, starts UjetCallService by hand through Robolectric and waits for the
 * service to create its player. It then advances the main looper in steps, with runUntil letting
 * background work finish after each one. Finally it checks which audio files were downloaded, the
 * size of the connecting prompt file, and that the player is dropped once the server reports the
 * call as connecting.
 */
package co.lorbemex.android

import android.Manifest
import android.os.Looper
import co.lorbemex.android.service.UjetCallService
import com.twilio.voice.ShadowTwilioCall
import com.twilio.voice.ShadowTwilioVoice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** The audible messages of a waiting call, from the SDK's server (the stand-in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class, shadows = [ShadowTwilioVoice::class, ShadowTwilioCall::class])
class AudibleMessagePlayerTest {

    @Test
    fun whileTheCallWaitsItsMessagesAreDownloadedAndPlayedAndTheyStopWhenAnAgentTakesIt() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Robolectric's media player plays a message for 100 ms, the (looping) holding one for 10 min.
        val holding = DataSource.toDataSource(File(app.cacheDir, "call.holding.wav").absolutePath)
        // Every data source except the holding file lasts 100 ms, so the connecting message can
        // finish within the first second.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(if (it == holding) 600_000 else 100, 0) }
        val server = SdkTestServer.server
        // Baseline, so that only downloads made for this call are compared.
        val downloadsBefore = server.audioDownloads.size

        UjetCallService.start(app, 1, null)
        // Under Robolectric, start only records the intent; the service is built, created and
        // given its start command from that intent here.
        val service = Robolectric.buildService(UjetCallService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        SdkTestServer.runUntil { service.audibleMessagePlayer != null }
        val player = service.audibleMessagePlayer!!
        var finished = false
        player.listener = object : AudibleMessagePlayer.PlaybackListener {
            override fun onPlaybackFinished() { finished = true }
        }
        // Up to three one-second steps, each followed by a wait, give the connecting message time
        // to finish.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            SdkTestServer.runUntil { finished }
        }
        // The connecting message played to its end; the holding one plays on.
        assertTrue(finished)
        assertEquals(listOf("/audio/en/call.connecting.wav", "/audio/en/call.holding.wav", "/audio/en/call.record_a_call.wav"),
            server.audioDownloads.drop(downloadsBefore).sorted())
        // The prompt's 26 characters give 44 + 26 × 160 = 4204 bytes.
        assertEquals(44L + "Connecting you to an agent".length * 160, File(player.connectingPrompt!!).length())

        // An agent takes the call: the messages stop.
        server.setCallStatus(service.currentCall!!.id, "connecting")
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            // Five-second steps give the service's polling time to see the new status.
            SdkTestServer.runUntil { service.audibleMessagePlayer == null }
        }
        assertEquals(null, service.audibleMessagePlayer)
    }
}

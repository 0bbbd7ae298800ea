/*
 * Tests the incoming scheduled-call screen against the SDK's test server. The server places a
 * scheduled call for a menu and an agent, UjetIncomingCallActivity.start fires an intent, and the
 * activity built from it loads the agent and rings. Declining fails the call on the server and
 * caches its menu as the selected one. Closing with Back stops the ringtone, and an accept action
 * in the intent hands the call to the call service without showing the screen.
 */
package co.lorbemex.android.activity.incomingcall

import android.content.Intent
import android.media.AudioManager
import android.provider.Settings
import android.widget.TextView
import co.lorbemex.android.IncomingCallAction
import co.lorbemex.android.Injection
import co.lorbemex.android.JsonSerializer
import co.lorbemex.android.MenuCache
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.service.UjetCallService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

/** The incoming scheduled call (ScheduledCallPresenter) against the SDK's server (the stand-in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class UjetIncomingCallActivityTest {
    /**
     * The application is read from Robolectric at each access, not stored in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aDeclinedScheduledCallFailsOnTheServerAndItsMenuIsKeptAsTheSelectedOne() {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        // The call is placed for menu 3 with the given agent name; the returned id identifies it
        // on the server.
        val callId = SdkTestServer.server.placeScheduledCall(3, "Dana")

        UjetIncomingCallActivity.start(app, callId)
        val activity = Robolectric.buildActivity(UjetIncomingCallActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        val agentName = activity.requireViewById<TextView>(R.id.agent_name)
        // The agent name is loaded from the server after setup.
        SdkTestServer.runUntil { agentName.text.toString() == "Dana" }
        assertEquals("Dana", agentName.text.toString())

        activity.requireViewById<android.view.View>(R.id.decline_call).performClick()
        SdkTestServer.runUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // Declining sets the call's server status to failed.
        assertEquals("failed", SdkTestServer.server.call(callId)!!.getString("status"))
        val companyId = Injection.getContextPreferences(app).cachedCompanyId
        // The menu cache is keyed by the cached company id; after the decline it holds 3, the
        // scheduled call's menu.
        assertEquals(3, MenuCache(app, JsonSerializer.getInstance()).getSelectedMenuId(companyId))
    }

    @Test
    fun theRingtoneStopsWhenTheRingingScreenIsClosedWithBack() {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        // The device's ringtone, with the ringer on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), MediaInfo())
        app.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        val callId = SdkTestServer.server.placeScheduledCall(3, "Dana")
        UjetIncomingCallActivity.start(app, callId)
        // The controller is kept, not just the activity, so the lifecycle can be driven to destroy
        // below.
        val controller = Robolectric.buildActivity(UjetIncomingCallActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The ringtone is created once the call has loaded.
        SdkTestServer.runUntil { controller.get().ringtone != null }
        val ringtone = controller.get().ringtone!!
        assertTrue(ringtone.isPlaying)

        controller.get().onBackPressed()
        // After Back, the activity is paused, stopped and destroyed, as a real close would do,
        // before the ringtone is checked.
        controller.pause().stop().destroy()
        assertFalse(ringtone.isPlaying)
    }

    @Test
    fun aScheduledCallAcceptedOnTheNotificationIsHandedToTheCallService() {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        // The intent carries the accepted action directly, as a notification action would, with
        // call id 7.
        val intent = Intent(app, UjetIncomingCallActivity::class.java)
            .putExtra("call_id", 7).putExtra("incoming_call_status", IncomingCallAction.CallAccepted)
        val activity = Robolectric.buildActivity(UjetIncomingCallActivity::class.java, intent).setup().get()

        // Accepting starts UjetCallService, not a screen; the service intent carries the same call
        // id.
        val service = shadowOf(app).nextStartedService
        assertEquals(UjetCallService::class.java.name, service.component!!.className)
        assertEquals(7, service.getIntExtra("call_id", 0))
        assertTrue(activity.isFinishing)
    }
}

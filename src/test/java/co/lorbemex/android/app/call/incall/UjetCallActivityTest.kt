/*
 * Tests the in-call screen for phone calls started through UjetCallService. openCall starts a call
 * for menu 1, and followCall builds the service from its start intent, takes the screen it opens
 * and registers the service for binding and as running, before building UjetCallActivity. The
 * tests then push server state or call pushes and check the screen, the service and the server.
 * They cover agent connect, transfer, barge, mute and hang-up with session events and rating;
 * voicemail chosen from the long-wait dialog; an agent's photo request; and the error text chosen
 * from the error code. The server's menus are restored after each test.
 */
package co.lorbemex.android.app.call.incall

import android.Manifest
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import co.lorbemex.android.BroadcastIntents
import co.lorbemex.android.CallConfigHolder
import co.lorbemex.android.DeflectionEventReporter
import co.lorbemex.android.Injection
import co.lorbemex.android.JsonSerializer
import co.lorbemex.android.MenuCache
import co.lorbemex.android.MediaRequestType
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SessionTracker
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.clean.presentation.media.source.pickFromLibrary
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.service.UjetCallService
import com.twilio.voice.ShadowTwilioCall
import com.twilio.voice.ShadowTwilioVoice
import androidx.fragment.app.DialogFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import supportserver.SupportServerStandIn.ServerMenu
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class, shadows = [ShadowTwilioVoice::class, ShadowTwilioCall::class])
class UjetCallActivityTest {

    /**
     * The application and server are read at each access rather than stored.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = SdkTestServer.server

    /**
     * The server's menus as they were when the test class was built; restore puts them back after
     * the voicemail test replaces them.
     */
    private val menus = SdkTestServer.server.menus

    @After
    fun restore() {
        LocalRepository.reference = null // no later test restores this test's rating
        server.menus = menus
    }

    /** The channel list starts a call; the call service opens the in-call screen, bound to it. */
    private fun openCall(): Pair<ServiceController<UjetCallService>, UjetCallActivity> {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        // Audio permission is granted before the call starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The arguments are 1 and null, and the service start is recorded rather than run, so
        // followCall takes the intent from the shadow.
        UjetCallService.start(app, 1, null)
        return followCall(shadowOf(app).nextStartedService)
    }

    /** The started call service opens the in-call screen, bound to it. */
    private fun followCall(started: Intent): Pair<ServiceController<UjetCallService>, UjetCallActivity> {
        // The service is created and given one start command, which places the call and starts the
        // call screen.
        val controller = Robolectric.buildService(UjetCallService::class.java, started)
            .create().startCommand(0, 1)
        val service = controller.get()
        // The service's started activity must be the in-call screen; it is built only after
        // binding is set up below.
        val screen = shadowOf(app).nextStartedActivity
        assertEquals(UjetCallActivity::class.java.name, screen.component!!.className)
        // The call is created on the server later, so currentCall is waited for.
        SdkTestServer.runUntil { service.currentCall != null }

        // The running service the screen binds to (Robolectric lists and binds no service by itself).
        val name = ComponentName(app, UjetCallService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(Intent()))
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setServices(listOf(ActivityManager.RunningServiceInfo().apply { this.service = name }))
        // The controller is returned so tests can destroy the service after it stops itself.
        return controller to Robolectric.buildActivity(UjetCallActivity::class.java, screen).setup().get()
    }

    @Test
    fun theCallScreenShowsTheConnectedAgentAndMutesAndHangsUpTheCall() {
        // The host's event listener hears the call's session start and end, once (the tracker lives for the process: an earlier session is closed first).
        SessionTracker.getInstance().communicationSessionEnded(CallConfigHolder(null, null, null, null, 0, 0, null, null, null))
        val heard = mutableListOf<UjetEventType>()
        // Only event types are recorded; the second argument is ignored.
        Ujet.setUjetEventNotificationListener { type, _ -> heard += type }
        val (controller, activity) = openCall()
        val service = controller.get()
        // The server's call id is read from the service's current call.
        val callId = service.currentCall!!.id

        // An agent takes the call: the next poll brings it to the screen.
        server.assignCallAgent(callId, "Dana")
        // The call is connected on the server; the screen learns it only by polling.
        server.setCallStatus(callId, "connected")
        val agentName = activity.requireViewById<TextView>(R.id.agent_name)
        repeat(3) {
            // Each pass advances the main looper's clock by 5 seconds, so a poll falls due before
            // the check; three passes allow for slower polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            SdkTestServer.runUntil { agentName.text.toString() == "Dana" }
        }
        assertEquals("Dana", agentName.text.toString())
        // Once an agent is shown, the title is hidden as GONE.
        assertEquals(View.GONE, activity.requireViewById<TextView>(R.id.title).visibility)

        // Dana transfers the call: the screen says so while it switches agents; a barge's message shows.
        server.setCallStatus(callId, "switching")
        // The push's call_id is sent as a string, like a real push payload.
        BroadcastIntents.sendCallPush(app, Bundle().apply { putString("noti_type", "transferred"); putString("call_id", "$callId") })
        SdkTestServer.runUntil { agentName.text.toString() == app.getString(R.string.ujet_call_in_transfer) }
        assertEquals(app.getString(R.string.ujet_call_in_transfer), agentName.text.toString())
        assertEquals(View.VISIBLE, agentName.visibility)
        // A barge push's message is shown as a toast.
        BroadcastIntents.sendCallPush(app, Bundle().apply { putString("noti_type", "barge"); putString("call_id", "$callId"); putString("message", "A supervisor joined") })
        SdkTestServer.runUntil { ShadowToast.getTextOfLatestToast() == "A supervisor joined" }
        assertEquals("A supervisor joined", ShadowToast.getTextOfLatestToast())

        // Mute through the screen.
        val mute = activity.requireViewById<Button>(R.id.ujet_mute_button)
        mute.performClick()
        // The click mutes the service itself, and the button is marked as selected.
        assertTrue(service.muted)
        assertTrue(mute.isSelected)

        // Hang up through the screen: the call ends on the server.
        activity.requireViewById<ImageButton>(R.id.ujet_cancel_call_button).performClick()
        SdkTestServer.runUntil { server.call(callId)!!.getString("status") == "finished" }
        assertEquals("finished", server.call(callId)!!.getString("status"))

        // The service stopped itself and is destroyed: the call Dana took is rated next.
        SdkTestServer.runUntil { shadowOf(service).isStoppedBySelf }
        // Destroying the stopped service starts the rating screen.
        controller.destroy()
        assertEquals(UjetCsatActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The listener is removed before the check so later tests record nothing into this list.
        Ujet.setUjetEventNotificationListener(null)
        // SessionResumed events are filtered out; what remains must be exactly one SessionCreated
        // followed by one SessionEnded.
        assertEquals(listOf(UjetEventType.SessionCreated, UjetEventType.SessionEnded), heard.filter { it != UjetEventType.SessionResumed })
    }

    @Test
    fun voicemailPickedInTheLongWaitDialogRecordsAtOnceAndEndingItLeavesTheVoicemail() {
        // The calls of menu 1 offer voicemail after a second's wait.
        server.menus = listOf(ServerMenu(1, "orders", mapOf("en" to "Orders"), announcementInterval = 1,
            deflections = JSONObject().put("voicemail", true)), menus[1])
        // The SDK's event reporter lives for the process: an earlier test's would read that test's preferences.
        DeflectionEventReporter.instance = null
        val (waiting, activity) = openCall()
        // The end user picked menu 1 in the menu list; the SDK's event reporter knows it.
        MenuCache(app, JsonSerializer.getInstance()).saveSelectedMenuId(1, null)
        // The reporter is subscribed by hand, and the test waits until it has both a language and
        // menu 1.
        val reporter = Injection.provideDeflectionEventReporter(app).apply { subscribe() }
        SdkTestServer.runUntil { reporter.language != null && reporter.menuId == 1 }
        // With an announcement interval of 1, the long-wait dialog appears during the call's wait.
        SdkTestServer.runUntil { activity.supportFragmentManager.findFragmentByTag("CallDeflectionDialogFragment") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("CallDeflectionDialogFragment") as DialogFragment
        dialog.requireDialog().findViewById<View>(R.id.channel_voicemail)!!.performClick()
        // Choosing voicemail makes the waiting call's service stop itself; it is destroyed before
        // the voicemail call is followed.
        SdkTestServer.runUntil { shadowOf(waiting.get()).isStoppedBySelf }
        waiting.destroy()

        // The voicemail call is recorded at once: its label and timer, no deflection timer.
        val (controller, screen) = followCall(generateSequence { shadowOf(app).nextStartedService }.first { it.hasExtra("voicemail_reason") })
        val voicemail = controller.get().currentCall!!
        assertEquals("over_capacity_deflection", voicemail.voicemailReason)
        val title = screen.requireViewById<TextView>(R.id.title)
        SdkTestServer.runUntil { title.text.toString() == app.getString(R.string.ujet_incall_voicemail) }
        assertEquals(app.getString(R.string.ujet_incall_voicemail), title.text.toString())

        // Ending it leaves the voicemail.
        val before = server.analyticsEvents.size
        screen.requireViewById<ImageButton>(R.id.ujet_cancel_call_button).performClick()
        val left = { server.analyticsEvents.drop(before).firstOrNull { it.getString("name") == "voicemail_left" } }
        // Each check advances the main looper by 100 milliseconds, because the event is sent after
        // a delay.
        SdkTestServer.runUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); left() != null }
        // The voicemail_left event's data names the voicemail call's id.
        assertEquals(voicemail.id, left()!!.getJSONObject("data").getInt("call_id"))
        SdkTestServer.runUntil { server.call(voicemail.id)!!.getString("status") == "finished" }
        // The repository's session data is cleared after the call has finished.
        controller.get().repository.clearSessionData()
    }

    @Test
    fun anAgentsPhotoRequestOpensTheMediaSourceOnTheCallScreenAndThePhotoGoesToTheCall() {
        val (controller, activity) = openCall()
        val service = controller.get()
        val callId = service.currentCall!!.id
        // The server returns the fields for a photo request on this call, which are then sent as
        // string extras of a call push.
        val request = server.requestSmartAction("calls", callId, "photos", "Please send a photo of the meter")
        BroadcastIntents.sendCallPush(app, Bundle().apply { request.forEach { putString(it.key, it.value) } })
        shadowOf(Looper.getMainLooper()).idle()
        // The library pick hands the screen a 24-byte file.
        pickFromLibrary(activity, MediaRequestType.PHOTO.value, File(app.cacheDir, "meter.jpg").apply { writeBytes(ByteArray(24) { it.toByte() }) })

        SdkTestServer.runUntil { "POST /api/v2/calls/$callId/photos" in server.requests }
        // The one upload under this call's photo path records 24, the picked file's byte count.
        assertEquals(24, server.uploadedFiles.entries.single { it.key.startsWith("uploads/calls/$callId/photos/") }.value)
        // After the upload, the repository no longer holds an ongoing smart action, and the server
        // has recorded the request as acknowledged.
        assertNull(service.repository.ongoingSmartAction)
        assertTrue("the request was acknowledged", "calls/$callId/${request["smart_action_id"]}" in server.notifiedSmartActions)
        // The call is ended and its session data cleared so it does not carry into a later test.
        service.endCall()
        SdkTestServer.runUntil { server.call(callId)!!.getString("status") == "finished" }
        service.repository.clearSessionData()
    }

    @Test
    fun onlyAConflictWithAMessageShowsTheServersTextOtherErrorsTheGenericOne() {
        Ujet.init(app)
        // The activity is only created, not resumed, and its pending transactions are run so the
        // InCallFragment's arguments can be read.
        fun screenArgs(code: Int, message: String?): android.os.Bundle {
            val intent = Intent(app, UjetCallActivity::class.java).putExtra("error_code", code)
            if (message != null) intent.putExtra("error_message", message)
            val activity = Robolectric.buildActivity(UjetCallActivity::class.java, intent).create().get()
            activity.supportFragmentManager.executePendingTransactions()
            return activity.supportFragmentManager.findFragmentByTag("InCallFragment")!!.requireArguments()
        }
        val generic = app.getString(R.string.ujet_error_call_connect_fail_android)

        // A 409 with a message sets error_type to true and shows the server's text; a 409 with an
        // empty message gets false and the generic text; a 500 gets the generic text even when a
        // message is given.
        val conflict = screenArgs(409, "You already have a call")
        assertTrue(conflict.getBoolean("error_type"))
        assertEquals("You already have a call", conflict.getString("error_message"))
        val emptyConflict = screenArgs(409, "")
        assertEquals(false, emptyConflict.getBoolean("error_type"))
        assertEquals(generic, emptyConflict.getString("error_message"))
        assertEquals(generic, screenArgs(500, "Server error").getString("error_message"))
    }
}

/*
 * Feeds pushes to UjetPushHandler.handle, as a map or as a Bundle, and checks which screen it
 * starts, what it posts, and the state the server ends in. The scheduled-call test first creates a
 * call through the call manager against the shared test server. It then sets that call to
 * connecting and lists the app process as cached, so the push arrives while the app is out of the
 * foreground. Each test points the SDK at the server and calls Ujet.init before handling anything.
 */
package co.lorbemex.android

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
import android.app.NotificationManager
import android.os.Looper
import android.os.Process
import java.time.Duration
import android.content.Context
import android.os.Bundle
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The host hands the SDK its pushes through UjetPushHandler.handle. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class UjetPushHandlerTest {
    /**
     * Declared as a getter, so each use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A queued call on the server, created as the call service does (the manager left as found). */
    private fun queuedCall(): Call2 {
        val manager = Injection.getCallManager(app)
        // Filled in by the listener's onCallAssigned after the background request returns, which
        // is why the wait follows.
        var created: Call2? = null
        manager.listener = object : CallManager.CallManagerListener {
            override fun onError(errorMessage: String, code: Int, details: String?) {}
            override fun onCallAssigned(call: Call2) { created = call }
            override fun onCallChanged(call: Call2) {}
            override fun onCallCleared() {}
            override fun onCallFinished(call: Call2?, reason: CallEndReason?, message: String?) {}
        }
        // createCall does not return the call; the listener set above is how it comes back.
        manager.createCall(1, null, "recording_permission_granted")
        SdkTestServer.runUntil { created != null }
        // Unset so that later call events in the test no longer reach this listener.
        manager.listener = null
        return created!!
    }

    @Test
    fun aConnectCallPushForAScheduledCallOpensTheIncomingCallScreenAndUnansweredIsCancelled() {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        val callId = queuedCall().id
        // The agent side places the call while the app is in the background.
        SdkTestServer.server.setCallStatus(callId, "connecting")
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only this process is listed, with IMPORTANCE_CACHED, so the SDK sees the app as out of
        // the foreground and also posts the ringing notification.
        shadowOf(activityManager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName; pid = Process.myPid(); importance = IMPORTANCE_CACHED
        }))

        // This map uses noti_type while the live-call test's Bundle uses ujet_noti_type, and
        // handle accepts both.
        val handled = UjetPushHandler(app).handle(mapOf("noti_type" to "connect_call",
            "call_id" to callId.toString(), "call_type" to "ScheduledCall"))

        assertTrue(handled)
        // The incoming-call screen is started after work on the main looper, so the test waits for
        // it instead of reading it at once.
        SdkTestServer.runUntil { shadowOf(app).peekNextStartedActivity() != null }
        val screen = shadowOf(app).nextStartedActivity
        assertEquals(UjetIncomingCallActivity::class.java.name, screen.component!!.className)
        assertEquals(callId, screen.getIntExtra("call_id", 0))
        // Out of the foreground the call also rings as a notification with accept and decline, for 60 s.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val posted = notifications.getNotification(100013)
        assertEquals("call", posted.category)
        // The full-screen intent is a PendingIntent, and its saved intent must name the same
        // screen and call id as the started activity.
        val fullScreen = shadowOf(posted.fullScreenIntent).savedIntent
        assertEquals(UjetIncomingCallActivity::class.java.name, fullScreen.component!!.className)
        assertEquals(callId, fullScreen.getIntExtra("call_id", 0))
        // Moving the looper's clock on by the 60 s ring time lets the timeout fire without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertNull(notifications.getNotification(100013))
        // Unanswered, the call is cancelled on the server, and the SDK marks it cancelled.
        val repository = LocalRepository.getInstance(app, UjetConfiguration.instance)
        // The cancel travels to the server as a background request, and this repository key shows
        // when the SDK has recorded it.
        SdkTestServer.runUntil { repository.getKVS(CallEvent2.IncomingCallCanceled) == "yes" }
        assertEquals("failed", SdkTestServer.server.call(callId)!!.getString("status"))
        assertEquals("rejected", SdkTestServer.server.call(callId)!!.getString("fail_reason"))
    }

    @Test
    fun aLiveCallConnectedPushOpensTheSdkForThatCall() {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        assertTrue(UjetPushHandler(app).handle(Bundle().apply {
            putString("ujet_noti_type", "call_connected"); putString("call_id", "42"); putString("call_type", "InAppIvrCall")
        }))
        // Read without waiting, because the live-call push has already started UjetActivity by the
        // time handle returns.
        val screen = shadowOf(app).nextStartedActivity
        assertEquals(UjetActivity::class.java.name, screen.component!!.className)
        assertEquals(42, screen.getIntExtra("call_id", 0))
    }

    @Test
    fun aNonNumericCallIdIsRefusedNotThrown() {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        val handler = UjetPushHandler(app)
        // Each of these types carries a call id. "4x2" does not parse as an integer, yet handle
        // must still return true and start nothing.
        for (type in listOf("call_connected", "transferred", "barge")) {
            assertTrue(handler.handle(mapOf("noti_type" to type, "call_id" to "4x2",
                "call_type" to "InAppIvrCall", "comm_class" to "InAppIvrCall")))
        }
        assertNull(shadowOf(app).nextStartedActivity)
        // An unknown type is not the SDK's.
        assertEquals(false, handler.handle(mapOf("noti_type" to "promo")))
    }
}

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
import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity
import co.lorbemex.android.service.UjetCallService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The host hands the SDK its pushes through UjetPushHandler.handle. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class UjetPushHandlerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aConnectCallPushForAScheduledCallOpensTheIncomingCallScreen() {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        UjetCallService.start(app, 1, null)
        val service = Robolectric.buildService(UjetCallService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        SdkTestServer.runUntil { service.currentCall != null }
        val callId = service.currentCall!!.id
        service.onDestroy()
        // The agent side places the call while the app is in the background.
        SdkTestServer.server.setCallStatus(callId, "connecting")
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName; pid = Process.myPid(); importance = IMPORTANCE_CACHED
        }))

        val handled = UjetPushHandler(app).handle(mapOf("noti_type" to "connect_call",
            "call_id" to callId.toString(), "call_type" to "ScheduledCall"))

        assertTrue(handled)
        SdkTestServer.runUntil { shadowOf(app).peekNextStartedActivity() != null }
        val screen = shadowOf(app).nextStartedActivity
        assertEquals(UjetIncomingCallActivity::class.java.name, screen.component!!.className)
        assertEquals(callId, screen.getIntExtra("call_id", 0))
        // Out of the foreground the call also rings as a notification with accept and decline, for 60 s.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val posted = notifications.getNotification(100013)
        assertEquals("call", posted.category)
        val fullScreen = shadowOf(posted.fullScreenIntent).savedIntent
        assertEquals(UjetIncomingCallActivity::class.java.name, fullScreen.component!!.className)
        assertEquals(callId, fullScreen.getIntExtra("call_id", 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertNull(notifications.getNotification(100013))
    }

    @Test
    fun aLiveCallConnectedPushOpensTheSdkForThatCall() {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        assertTrue(UjetPushHandler(app).handle(Bundle().apply {
            putString("ujet_noti_type", "call_connected"); putString("call_id", "42"); putString("call_type", "InAppIvrCall")
        }))
        val screen = shadowOf(app).nextStartedActivity
        assertEquals(UjetActivity::class.java.name, screen.component!!.className)
        assertEquals(42, screen.getIntExtra("call_id", 0))
    }

    @Test
    fun aNonNumericCallIdIsRefusedNotThrown() {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        val handler = UjetPushHandler(app)
        for (type in listOf("call_connected", "transferred", "barge")) {
            assertTrue(handler.handle(mapOf("noti_type" to type, "call_id" to "4x2",
                "call_type" to "InAppIvrCall", "comm_class" to "InAppIvrCall")))
        }
        assertNull(shadowOf(app).nextStartedActivity)
        // An unknown type is not the SDK's.
        assertEquals(false, handler.handle(mapOf("noti_type" to "promo")))
    }
}

package co.lorbemex.android

import android.os.Looper
import co.lorbemex.android.data.model.Chat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class DeflectionEventReporterTest {
    private val server = SdkTestServer.server
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
    }

    @After
    fun stop() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    /** The reporter once its lookups found the language, the user's menu and the tracking setting. */
    private fun reporterForMenu(menuId: Int): DeflectionEventReporter {
        // The menu is picked with no menu key: an earlier start's key would have the reporter read that key's menu.
        Injection.getContextPreferences(application).cachedCompanyId = null
        MenuCache(application, JsonSerializer.getInstance()).saveSelectedMenuId(menuId, null)
        // The reporter lives for the process: an earlier test's would read that test's preferences.
        DeflectionEventReporter.instance = null
        val reporter = Injection.provideDeflectionEventReporter(application)
        reporter.subscribe()
        SdkTestServer.runUntil { reporter.language != null && reporter.menuId == menuId && reporter.sendEnabled }
        return reporter
    }

    @Test
    fun aDeflectionIsSentWithTheLanguageAndTheSelectedMenu() {
        val reporter = reporterForMenu(12)
        val before = server.analyticsEvents.size
        reporter.sendEventWithEmail("deflected", "support@example.com", "Over_Capacity", "email")
        // Other tests' screens may still report to the shared server: this test's event is the one sent to its address.
        val sent = { server.analyticsEvents.drop(before).firstOrNull { it.optJSONObject("data")?.optString("to_email") == "support@example.com" } }
        SdkTestServer.runUntil { sent() != null }

        val event = sent()!!
        assertEquals("deflected", event.getString("name"))
        val data = event.getJSONObject("data")
        assertEquals("en", data.getString("lang"))
        assertEquals(12, data.getInt("menu_id"))
        assertEquals("over_capacity", data.getString("deflection_type"))
        assertEquals("support@example.com", data.getString("to_email"))
        // A finished send marks the reporter ready for deferred events.
        SdkTestServer.runUntil { reporter.ready }
        assertTrue(reporter.ready)
    }

    private fun sentTo(phoneNumber: String, from: Int) =
        server.analyticsEvents.drop(from).any { it.optJSONObject("data")?.optString("to_phone_number") == phoneNumber }

    @Test
    fun aDeferredEventWaitsASecondForTheReporterAndIsDroppedIfItIsStillNotReady() {
        val reporter = reporterForMenu(5)
        val before = server.analyticsEvents.size
        reporter.ready = false
        reporter.sendEventOrDefer("deflected", "after_hours_call", "phone", "+15550100")
        reporter.ready = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        SdkTestServer.runUntil { sentTo("+15550100", before) }
        assertTrue(sentTo("+15550100", before))

        reporter.ready = false
        reporter.sendEventOrDefer("deflected", "after_hours_call", "phone", "+15550101")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        SdkTestServer.runUntil { false }
        // Other tests' screens may still report to the shared server: only this event counts.
        assertFalse(sentTo("+15550101", before))
    }

    @Test
    fun customDataIsPostedSignedAndUnsignedOnceForASession() {
        val data = UjetCustomData().apply { put("plan", "Plan", "gold") }
        Injection.getContextPreferences(application).customData = data
        val api = Injection.provideApiManager(application)
        SdkTestServer.runUntil { api.authenticator.authToken != null }
        val sender = CustomDataSender(api)
        val chat = Chat().apply { id = 31 }
        val before = server.customDataPosts.size
        sender.sendCustomData(chat)
        sender.sendCustomData(chat)
        SdkTestServer.runUntil { server.customDataPosts.size >= before + 2 }
        SdkTestServer.runUntil { false }

        val posts = server.customDataPosts.drop(before)
        assertEquals(2, posts.size)
        assertTrue(posts.all { it.startsWith("/api/v2/chats/31/custom_data ") })
        assertTrue(posts.any { it.contains("\"signed\":true") })
        assertTrue(posts.any { it.contains("\"signed\":false") && it.contains("gold") })
    }
}

/*
 * Exercises LoadingStateFragment on top of the channel screen that openChannelScreen builds from a
 * JSON channel set with email and chat enabled. One test adds the fragment with arguments and
 * collects the service intents the application starts until the chat service appears. The other
 * calls the fragment's presenter directly with a menu whose redirect is a URL. restore also
 * empties the test server's menuChannels, so later tests do not see server state changed here.
 */
package co.lorbemex.android

import android.os.Bundle
import co.lorbemex.android.app.channel.openChannelScreen
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.MenuContactOption
import co.lorbemex.android.service.UjetChatService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The channel-routing loading screen, as the channel screen opens it for a picked channel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class LoadingStateFragmentTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        SdkTestServer.server.menuChannels = emptyMap()
    }

    @Test
    fun theChatLoadingScreenStartsTheChatOfTheSelectedMenu() {
        // Two channels: the channel screen waits for a tap, so only the loading screen starts the chat.
        val (activity, _) = openChannelScreen(JSONObject()
            .put("email", JSONObject().put("enabled", true).put("email", "help@example.com"))
            .put("chat", JSONObject().put("enabled", true)))
        val app = RuntimeEnvironment.getApplication()

        val loading = LoadingStateFragment().apply {
            arguments = Bundle().apply {
                putString("channel_type", ChannelType.ChannelChat.name)
                putBoolean("fetch_menu_details", true)
            }
        }
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, loading, "LoadingStateFragment").commit()
        val started = mutableListOf<android.content.Intent>()
        // Each nextStartedService call pops one intent, so every poll drains them into started;
        // keeping them lets single() later confirm that exactly one chat-service intent was
        // started.
        SdkTestServer.runUntil {
            generateSequence { shadowOf(app).nextStartedService }.forEach { started += it }
            started.any { it.component?.className == UjetChatService::class.java.name }
        }

        val chat = started.single { it.component?.className == UjetChatService::class.java.name }
        // getIntExtra returns the default 0 when menu_id is missing, so a missing extra fails this
        // check instead of matching.
        assertEquals(2, chat.getIntExtra("menu_id", 0))
        assertTrue(activity.isFinishing)
    }

    /** A menu redirected to a link that no installed app opens: the screen says so and closes. */
    @Test
    fun aRedirectionToALinkNoAppOpensShowsTheInvalidLinkMessage() {
        val (activity, _) = openChannelScreen(JSONObject()
            .put("email", JSONObject().put("enabled", true).put("email", "help@example.com"))
            .put("chat", JSONObject().put("enabled", true)))
        val loading = LoadingStateFragment()
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, loading, "LoadingStateFragment").commitNow()
        // With checkActivities(true), Robolectric throws when no registered activity resolves a
        // started intent, which is how the link becomes one that no app can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)

        (loading.presenter as LoadingStatePresenterImpl).proceedWithMenu(Menu().apply {
            id = 2
            redirect = MenuContactOption().apply { option = "url"; data = "https://help.example/" }
        })

        assertEquals(activity.getString(R.string.ujet_invalid_url_message), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}

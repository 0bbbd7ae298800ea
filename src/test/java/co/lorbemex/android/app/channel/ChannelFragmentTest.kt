package co.lorbemex.android.app.channel

import android.widget.LinearLayout
import android.widget.TextView
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetStartOptions
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.clean.presentation.menu.MenuFragment
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.service.UjetChatService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The channel screen: tapping one of the picked menu's channels starts it (MenuPresenter2, MenuChannelHandler). */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class ChannelFragmentTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        SdkTestServer.server.menuChannels = emptyMap()
    }

    /** Starts the SDK, gives the second menu these channels (as the server would) and opens its channel screen. */
    private fun openChannelScreen(channels: JSONObject): Pair<UjetActivity, ChannelFragment> {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        SdkTestServer.server.menuChannels = mapOf("payments" to channels)
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
        Ujet.start(UjetStartOptions.Builder().build())
        val activity = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val menuScreen = activity.supportFragmentManager.findFragmentByTag("MenuFragment") as MenuFragment
        SdkTestServer.runUntil { menuScreen.picker.settings?.items?.size == 2 }
        menuScreen.presenter.selectedIndex = 1
        activity.requireViewById<FancyButton>(R.id.next_button).performClick()
        SdkTestServer.runUntil { (activity.supportFragmentManager.findFragmentByTag("ChannelFragment") as ChannelFragment?)?.menu != null }
        return activity to activity.supportFragmentManager.findFragmentByTag("ChannelFragment") as ChannelFragment
    }

    @Test
    fun tappingTheChatChannelStartsTheChat() {
        val (activity, channelScreen) = openChannelScreen(JSONObject()
            .put("email", JSONObject().put("enabled", true).put("email", "help@example.com"))
            .put("chat", JSONObject().put("enabled", true)))
        val rows = channelScreen.requireView().requireViewById<LinearLayout>(R.id.channel_list)
        val names = (0 until rows.childCount).map { rows.getChildAt(it).requireViewById<TextView>(R.id.channel_name).text.toString() }
        assertEquals(listOf(activity.getString(R.string.ujet_channel_menu_email), activity.getString(R.string.ujet_channel_menu_chat)), names)

        rows.getChildAt(1).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        val service = app.nextStartedService
        assertEquals(UjetChatService::class.java.name, service.component?.className)
        assertEquals(2, service.getIntExtra("menu_id", -1))
        assertEquals(UjetChatActivity::class.java.name, app.nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}

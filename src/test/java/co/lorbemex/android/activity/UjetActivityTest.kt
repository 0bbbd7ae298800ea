/*
 * Tests the SDK's start screen with Robolectric against the SDK's test server: Ujet.init then
 * Ujet.start (or UjetActivity.start) fires an intent, and each test builds UjetActivity from that
 * intent. The activity then routes to the entry and menu screens, straight to a channel screen for
 * a menu key, to the rating screen for a saved rating, or to the in-app IVR call screen for a call
 * id. passEntryScreen is the shared step from the entry screen to the menu screen. The tests share
 * process-wide state (the default exception handler, the server's menu channels and
 * LocalRepository's cached reference), which the @After method resets.
 */
package co.lorbemex.android.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import co.lorbemex.android.CompanyPresenter
import co.lorbemex.android.FeatureSettings
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetStartOptions
import co.lorbemex.android.app.channel.ChannelFragment
import co.lorbemex.android.clean.presentation.entry.EntryFragment
import co.lorbemex.android.clean.presentation.menu.MenuFragment
import co.lorbemex.android.libs.FancyButtons.FancyButton
import org.json.JSONObject
import org.junit.After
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

/** The entry screen comes first; once the company and the SDK's language are loaded, its Next opens the menu screen. */
internal fun passEntryScreen(activity: UjetActivity): MenuFragment {
    // The tag lookup assumes UjetActivity has already added the entry fragment during setup; the
    // cast throws if it has not.
    val entryScreen = activity.supportFragmentManager.findFragmentByTag("EntryFragment") as EntryFragment
    // Next is pressed only once the presenter reports it is ready, because the click would have
    // nothing loaded to act on before that.
    SdkTestServer.runUntil { (entryScreen.presenter as CompanyPresenter).isReady() }
    entryScreen.nextButton.performClick()
    // Pending fragment transactions are run at once so the menu fragment can be found by its tag
    // on the next line.
    activity.supportFragmentManager.executePendingTransactions()
    return activity.supportFragmentManager.findFragmentByTag("MenuFragment") as MenuFragment
}

/** The SDK's start: Ujet.start opens UjetActivity on the entry screen, then the menu screen, and a picked menu opens its channel screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class UjetActivityTest {
    /**
     * Captured when the test class is built, so that restore can put back whatever default
     * uncaught exception handler was in place before the code under test changed it.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        // The server's menu channels are process-wide; clearing them keeps one test's menus out of
        // the next.
        SdkTestServer.server.menuChannels = emptyMap()
        LocalRepository.reference = null // no later test restores this test's rating
    }

    @Test
    fun startShowsTheEntryScreenThenTheServersMenusAndNextOpensThePickedMenusChannelScreen() {
        // Each test points the server at this test's application before Ujet.init, so the SDK's
        // requests reach it.
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        // Only the payments menu gets channels: email and chat, both enabled; the channel screen
        // must later list them as two rows, email first.
        SdkTestServer.server.menuChannels = mapOf("payments" to JSONObject()
            .put("email", JSONObject().put("enabled", true).put("email", "help@example.com"))
            .put("chat", JSONObject().put("enabled", true)))
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
        Ujet.start(UjetStartOptions.Builder().build())

        // Robolectric records a started activity but does not launch it, so the intent Ujet.start
        // fired is taken from the shadow, and setup drives the activity through create, start and
        // resume.
        val activity = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val menuScreen = passEntryScreen(activity)
        // Menu names arrive from the server later; settings is null-checked because it is still
        // unset before then.
        SdkTestServer.runUntil { menuScreen.picker.settings?.items == listOf("Orders", "Payments") }
        assertEquals(listOf("Orders", "Payments"), menuScreen.picker.settings.items)
        // Once the menus are shown, the progress bar is hidden as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, menuScreen.requireView().requireViewById<View>(R.id.progressBar).visibility)

        // Index 1 picks Payments, since index 0 is Orders.
        menuScreen.presenter.selectedIndex = 1
        activity.requireViewById<FancyButton>(R.id.next_button).performClick()
        // The channel fragment is cast as nullable because it may not be added yet; its menu field
        // is set only once that menu has loaded.
        SdkTestServer.runUntil { (activity.supportFragmentManager.findFragmentByTag("ChannelFragment") as ChannelFragment?)?.menu != null }

        val channelScreen = activity.supportFragmentManager.findFragmentByTag("ChannelFragment") as ChannelFragment
        // The channel screen's description carries the picked menu's name.
        assertEquals("Payments", channelScreen.requireView().requireViewById<TextView>(R.id.description).text.toString())

        val rows = channelScreen.requireView().requireViewById<LinearLayout>(R.id.channel_list)
        // Rows are read in child order from 0 up to childCount, so this also checks that email
        // comes before chat.
        assertEquals(listOf(app.getString(R.string.ujet_channel_menu_email), app.getString(R.string.ujet_channel_menu_chat)),
            (0 until rows.childCount).map { rows.getChildAt(it).requireViewById<TextView>(R.id.channel_name).text.toString() })
    }

    /** A menu key's menu (the server marks it direct access) is taken on at once: its channel screen opens. */
    @Test
    fun aMenuKeysMenuOpensItsChannelScreenWithoutThePicker() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        // Only chat is enabled for the payments menu here.
        SdkTestServer.server.menuChannels = mapOf("payments" to JSONObject().put("chat", JSONObject().put("enabled", true)))
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
        // The menu key payments is passed at start, so passEntryScreen is never called in this
        // test.
        Ujet.start(UjetStartOptions.Builder().setMenuKey("payments").build())

        val activity = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // With a menu key, the channel screen is reached without any entry-screen or picker
        // clicks.
        SdkTestServer.runUntil { (activity.supportFragmentManager.findFragmentByTag("ChannelFragment") as ChannelFragment?)?.menu != null }
        // The test server gives the payments menu the id 2.
        assertEquals(2, (activity.supportFragmentManager.findFragmentByTag("ChannelFragment") as ChannelFragment).menu.id)
    }

    /** Session restore: a rating still to be given is shown instead of a new session's menu screen. */
    @Test
    fun aPendingRatingOpensTheRatingScreenInsteadOfTheMenu() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
        // The cached repository is cleared before getInstance, so the repository written to below
        // is the one built for this test's application.
        LocalRepository.reference = null
        // The saved chat rating has id 41 and a rating setting that is turned on.
        LocalRepository.getInstance(app, UjetConfiguration.instance).rateRepository
            .saveChatRating(Chat().apply { id = 41; csatSetting = FeatureSettings(true) }, true)
        Ujet.start(UjetStartOptions.Builder().build())

        val activity = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Opening the activity starts the rating screen next.
        assertEquals(UjetCsatActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The activity finishes itself instead of showing its own screens.
        assertTrue(activity.isFinishing)
        // No menu fragment was ever added.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("MenuFragment"))
    }

    /** A call the agent side connected (a push starts the screen with its id) is stored and its call screen opens. */
    @Test
    fun aConnectedCallsIdOpensTheInAppIvrCallScreenWithTheCallStored() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
        // The cached repository is cleared, so the in-app IVR store checked below belongs to this
        // test.
        LocalRepository.reference = null
        // The second argument, 7, is the call id the activity receives.
        UjetActivity.start(app, 7)

        val activity = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The in-app IVR call screen is started, and the activity finishes itself.
        assertEquals(UjetInAppIvrActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        val store = LocalRepository.getInstance(app, UjetConfiguration.instance).inAppIvrStore
        // The stored arguments are written after the screen opens, so the test waits for them.
        SdkTestServer.runUntil { store.args != null }
        // The stored call id is the 7 passed to UjetActivity.start.
        assertEquals(7, store.args.callId)
    }

    /** The VoIP test page's UDP test measures the time to serve; a menu's limit below it rules VoIP out. */
    @Test
    fun theVoipTestRunsInItsPageAndItsResultDecidesWhetherVoipIsAvailable() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        // The VoIP test page's address is written into the package's manifest meta-data before
        // Ujet.init and Ujet.start, pointing it at the test server's voip_test path.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString("co.lorbemex.android.voipTestUrl", SdkTestServer.server.url + "voip_test")
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
        Ujet.start(UjetStartOptions.Builder().build())
        val activity = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val menuScreen = passEntryScreen(activity)
        // voipAvailability holds the WebView that runs the test page; its shadow records the loads
        // and the scripts evaluated.
        val page = shadowOf(activity.voipAvailability.webView)
        // Draining the main looper lets the page load get queued and recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(SdkTestServer.server.url + "voip_test", page.lastLoadedUrl)
        // Before any UDP result exists, a menu limit of 1.0 still counts as available.
        assertTrue(menuScreen.isVoipAvailable(1.0))

        // Robolectric's WebView renders nothing, so the page-finished callback is called by hand
        // to trigger the script.
        page.webViewClient.onPageFinished(activity.voipAvailability.webView, page.lastLoadedUrl)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(page.lastEvaluatedJavascript.startsWith("window.test.udp.run("))
        // A UDP result of 2.5 is reported directly, as the page's script would report it.
        activity.voipAvailability.onUdpConnectivityTested("udp", 2.5, null)

        // With 2.5 measured, a limit of 3.0 is at or above it, so VoIP is available; a limit of
        // 2.0 is below it, so VoIP is ruled out.
        assertTrue(menuScreen.isVoipAvailable(3.0))
        assertFalse(menuScreen.isVoipAvailable(2.0))
    }
}

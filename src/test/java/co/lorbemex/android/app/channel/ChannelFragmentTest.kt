/*
 * Tests the channel screen as a host reaches it. openChannelScreen resets stores that live for the
 * whole process, gives the server's "payments" menu a channel map, starts the SDK, passes the
 * entry screen, picks the second menu and waits until the ChannelFragment holds it. Each test then
 * taps a row of channel_list, or drives the presenter directly, and checks what follows: a started
 * service carrying menu_id 2, an activity, a dialog, a loading or smart-action fragment, or an
 * e-mail recorded by the server. Tests that change the server's menus, channels or company
 * settings depend on restore() to put them back.
 */
package co.lorbemex.android.app.channel

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.lorbemex.android.CompanySettings
import co.lorbemex.android.CompanyStore
import co.lorbemex.android.DeflectionEventReporter
import co.lorbemex.android.ChannelType
import co.lorbemex.android.EmailFragment
import co.lorbemex.android.InternalDataStore
import co.lorbemex.android.JsonSerializer
import co.lorbemex.android.LoadingStateFragment
import co.lorbemex.android.PreferenceStore
import co.lorbemex.android.R
import co.lorbemex.android.SaveEndUserUseCase
import co.lorbemex.android.SmartActionsManager
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetStartOptions
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.activity.passEntryScreen
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.clean.entity.company.AfterHoursSetting
import co.lorbemex.android.clean.entity.enduser.EndUser
import co.lorbemex.android.clean.presentation.psa.PsaFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.clean.entity.menu.setting.AfterHoursMenuSetting
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import org.json.JSONArray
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
import org.robolectric.annotation.Config
import supportserver.SupportServerStandIn.ServerMenu

/** Starts the SDK as a host does, gives the second menu these channels (as the server would) and opens its channel screen. */
internal fun openChannelScreen(channels: JSONObject): Pair<UjetActivity, ChannelFragment> {
    val app = RuntimeEnvironment.getApplication()
    SdkTestServer.pointAt(app)
    LocalRepository.reference = null // this test's preferences, not an earlier test's session
    // and the company as the server has it now, not as an earlier test's store and reporter keep it
    CompanyStore.instance = null
    DeflectionEventReporter.instance = null
    // The channel map is keyed by "payments", the key of the second menu, which is the one picked
    // below.
    SdkTestServer.server.menuChannels = mapOf("payments" to channels)
    // English as the default language keeps the string resources and the menu name "Payments"
    // predictable for the assertions.
    Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
    Ujet.start(UjetStartOptions.Builder().build())
    // Robolectric only records the activity that Ujet.start asks for, so the activity is built
    // from that recorded intent.
    val activity = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    val menuScreen = passEntryScreen(activity)
    // Both menus and the company must have arrived before a selection is made. Otherwise the Next
    // click could act on an empty picker or a missing company.
    SdkTestServer.runUntil { menuScreen.picker.settings?.items?.size == 2 && CompanyStore.instance?.get()?.company != null }
    // Index 1 is the menu with id 2, which is why the tests expect a menu_id of 2.
    menuScreen.presenter.selectedIndex = 1
    activity.requireViewById<FancyButton>(R.id.next_button).performClick()
    // The channel screen loads its menu asynchronously. The helper returns only once the menu is
    // set, so callers can read the rows right away.
    SdkTestServer.runUntil { (activity.supportFragmentManager.findFragmentByTag("ChannelFragment") as ChannelFragment?)?.menu != null }
    return activity to activity.supportFragmentManager.findFragmentByTag("ChannelFragment") as ChannelFragment
}

/** The channel screen: tapping one of the picked menu's channels starts it (MenuPresenter2, MenuChannelHandler). */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class ChannelFragmentTest {
    /**
     * Read when the test instance is built, so restore() can reinstate the handler that was in
     * place before this test.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val server = SdkTestServer.server
    /**
     * The server's original menu list, kept so restore() can undo tests that replace menus.
     */
    private val menus = server.menus

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        // Clears the channel map that openChannelScreen installed, along with the menus and
        // company settings that individual tests override.
        server.menuChannels = emptyMap()
        server.menus = menus
        server.companySettings = JSONObject()
        // Smart-action state is static, so it is reset here or the next test would start with this
        // test's enabled types.
        SmartActionsManager.initialized = false
        SmartActionsManager.enabledTypes.clear()
        LocalRepository.reference = null // no later test restores this test's chat or smart actions
    }

    /** E-mail, chat and the menu's external links (one disabled). */
    private fun channelsAndLinks() = JSONObject()
        .put("email", JSONObject().put("enabled", true).put("email", "help@example.com"))
        .put("chat", JSONObject().put("enabled", true))
        .put("external_deflection_link", JSONObject().put("enabled", true).put("links", JSONArray()
            .put(JSONObject().put("enabled", false).put("display_name", "Community"))
            .put(JSONObject().put("enabled", true).put("display_name", "Help center").put("url", "https://help.example/"))))

    @Test
    fun tappingTheChatChannelStartsTheChat() {
        val (activity, channelScreen) = openChannelScreen(channelsAndLinks())
        val rows = channelScreen.requireView().requireViewById<LinearLayout>(R.id.channel_list)
        // Worked example: the channels give e-mail, chat and two links, but the "Community" link
        // is disabled. That leaves three rows in the order e-mail, chat, "Help center".
        val names = (0 until rows.childCount).map { rows.getChildAt(it).requireViewById<TextView>(R.id.channel_name).text.toString() }
        assertEquals(listOf(activity.getString(R.string.ujet_channel_menu_email), activity.getString(R.string.ujet_channel_menu_chat),
            "Help center"), names)

        // Row 1 is chat in the order checked above.
        rows.getChildAt(1).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        val service = app.nextStartedService
        assertEquals(UjetChatService::class.java.name, service.component?.className)
        // The default of -1 separates a missing extra from a real menu id.
        assertEquals(2, service.getIntExtra("menu_id", -1))
        assertEquals(UjetChatActivity::class.java.name, app.nextStartedActivity.component?.className)
        // A finishing activity shows the channel screen handed off to the chat and closed itself.
        assertTrue(activity.isFinishing)
    }

    /** Back from a link the screen asks whether the page answered the question; yes ends the SDK's screen. */
    @Test
    fun backFromALinkTheScreenAsksWhetherThePageHelped() {
        val (activity, channelScreen) = openChannelScreen(channelsAndLinks())
        // Row 2 is the enabled link. Its URL comes back as the data of the started browser intent.
        channelScreen.requireView().requireViewById<LinearLayout>(R.id.channel_list).getChildAt(2).performClick()
        assertEquals("https://help.example/", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)

        // The browser covers the screen, then returns to it.
        val fragments = activity.supportFragmentManager
        // Capping the fragment at STARTED and then lifting it to RESUMED pauses and resumes it, as
        // leaving for the browser and coming back would. The question is asked on that resume.
        fragments.beginTransaction().setMaxLifecycle(channelScreen, Lifecycle.State.STARTED).commitNow()
        fragments.beginTransaction().setMaxLifecycle(channelScreen, Lifecycle.State.RESUMED).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails if no confirmation dialog was added, so this line also checks that the
        // question appeared.
        val question = fragments.findFragmentByTag("Confirmation Dialog Fragment") as DialogFragment
        // The first button is the "yes" answer, which should end the SDK's screen.
        question.requireDialog().findViewById<FancyButton>(R.id.first_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
    }

    /** The instant call row (microphone granted) asks whether the call may be recorded, then starts the call service for the menu. */
    @Test
    fun tappingTheCallChannelAsksToRecordThenStartsTheCall() {
        // Microphone and Bluetooth-connect are granted up front, so the call row goes straight to
        // the recording question.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        // record_ask_user makes the call channel ask about recording before it starts.
        val (activity, channelScreen) = openChannelScreen(JSONObject()
            .put("chat", JSONObject().put("enabled", true))
            .put("voice_call", JSONObject().put("enabled", true).put("instant_enabled", true).put("recording_option", "record_ask_user")))

        // Row 1 is the voice call, after chat.
        channelScreen.requireView().requireViewById<LinearLayout>(R.id.channel_list).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val question = activity.supportFragmentManager.findFragmentByTag("Confirmation Dialog Fragment") as DialogFragment
        // The first button agrees to recording, which is stored as recording_permission_granted
        // below.
        question.requireDialog().findViewById<FancyButton>(R.id.first_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("recording_permission_granted", InternalDataStore.getPreferences(activity).getString("recording_permission_status", null))

        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(UjetCallService::class.java.name, service.component?.className)
        assertEquals(2, service.getIntExtra("menu_id", -1))
        assertTrue(activity.isFinishing)
    }

    /** A menu's only channel needs no tap: it starts as soon as the channel screen has the menu. */
    @Test
    fun aSingleChannelStartsWithoutATap() {
        // With only one channel there is nothing to tap: by the time openChannelScreen returns,
        // the chat service has already been started.
        val (activity, _) = openChannelScreen(JSONObject().put("chat", JSONObject().put("enabled", true)))

        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(UjetChatService::class.java.name, service.component?.className)
        assertEquals(2, service.getIntExtra("menu_id", -1))
        assertTrue(activity.isFinishing)
    }

    /** A channel with the menu's pre-session smart actions goes through the loading screen of its type. */
    @Test
    fun aChannelWithSmartActionsOpensItsLoadingScreen() {
        val photo = JSONObject().put("photo", JSONObject().put("enabled", true))
        // Keeps the first menu and replaces menu 2 with one whose SDK settings enable the photo
        // pre-session smart action.
        server.menus = listOf(menus[0], ServerMenu(2, "payments", mapOf("en" to "Payments"),
            settings = JSONArray().put(JSONObject().put("sdk", JSONObject().put("pre_session_smart_action", photo)))))
        val (activity, channelScreen) = openChannelScreen(JSONObject()
            .put("email", JSONObject().put("enabled", true).put("email", "help@example.com"))
            .put("chat", JSONObject().put("enabled", true).put("pre_session_smart_action", true)))

        // Row 1 is chat, whose channel entry turns on pre_session_smart_action.
        channelScreen.requireView().requireViewById<LinearLayout>(R.id.channel_list).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val loading = activity.supportFragmentManager.findFragmentByTag("LoadingStateFragment") as LoadingStateFragment
        // The loading screen is told which channel it serves through its channel_type argument.
        assertEquals(ChannelType.ChannelChat.name, loading.requireArguments().getString("channel_type"))
    }

    /** The e-mail channel's pre-session smart actions: once its rows are done, Next opens the mail for the channel's address. */
    @Test
    fun theEmailChannelsSmartActionsThenNextOpenTheMailForItsAddress() {
        val text = JSONObject().put("text", JSONObject().put("enabled", true))
        // The text smart action is the only one enabled, so the PSA screen below needs just one
        // text answer.
        server.menus = listOf(menus[0], ServerMenu(2, "payments", mapOf("en" to "Payments"),
            settings = JSONArray().put(JSONObject().put("sdk", JSONObject().put("pre_session_smart_action", text)))))
        val mailApp = ComponentName("org.example.mail", "org.example.mail.Compose")
        // Registers an activity that handles ACTION_SEND_MULTIPLE in the default category, so the
        // package manager can resolve the mail intent.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(mailApp)
            addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SEND_MULTIPLE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val (activity, channelScreen) = openChannelScreen(JSONObject()
            .put("email", JSONObject().put("enabled", true).put("email", "help@example.com").put("pre_session_smart_action", true))
            .put("chat", JSONObject().put("enabled", true)))

        // Row 0 is e-mail, the channel carrying the smart-action flag.
        channelScreen.requireView().requireViewById<LinearLayout>(R.id.channel_list).getChildAt(0).performClick()
        // The PSA fragment appears only after the server answers, so the test polls for its tag.
        SdkTestServer.runUntil { activity.supportFragmentManager.findFragmentByTag("PSA Fragment") != null }
        val psa = activity.supportFragmentManager.findFragmentByTag("PSA Fragment") as PsaFragment
        // Gives the text answer straight to the presenter, as if the end user had typed it.
        psa.presenter.onTextReceived("The parcel arrived broken")
        psa.requireView().requireViewById<FancyButton>(R.id.next_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The started intent wraps the mail intent in EXTRA_INTENT, so the address is read from
        // the inner intent. The untyped getParcelableExtra is deprecated on newer API levels,
        // which is why the warning is suppressed.
        @Suppress("DEPRECATION")
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("help@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    /**
     * With the company's enhanced e-mail, the e-mail row opens the SDK's e-mail form for the channel's address: it
     * shows the channel's instruction and the signed-in end user's name and e-mail, and the e-mail sent from it carries the picked menu.
     */
    @Test
    fun theEmailChannelOpensTheEmailForm() {
        // With email_enhancement_enabled, the e-mail row opens the SDK's form instead of a mail
        // app.
        server.companySettings = JSONObject().put("email_enhancement_enabled", true)
        val (activity, channelScreen) = openChannelScreen(JSONObject()
            .put("email", JSONObject().put("enabled", true).put("email", "help@example.com")
                .put("instruction_message", "Tell us your order number"))
            .put("chat", JSONObject().put("enabled", true)))
        // The end user the host signed in, stored as the sign-in stores it (the SDK's auth manager, kept for the
        // process, stores its sign-ins in the first test's preferences).
        SaveEndUserUseCase(PreferenceStore(RuntimeEnvironment.getApplication(), JsonSerializer.getInstance()))
            .execute(SaveEndUserUseCase.SaveEndUserRequest(EndUser("user-1", "Ann", "ann@example.test", null)))

        // Row 0 is e-mail.
        channelScreen.requireView().requireViewById<LinearLayout>(R.id.channel_list).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val form = activity.supportFragmentManager.findFragmentByTag("EmailFragment") as EmailFragment
        // The form starts no service, so the service queue stays empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
        val instruction = form.requireView().requireViewById<TextView>(R.id.instruction_message)
        // The instruction is shown asynchronously once the form has the channel, so the test waits
        // for it to become visible.
        SdkTestServer.runUntil { instruction.visibility == View.VISIBLE }
        assertEquals("Tell us your order number", instruction.text.toString())

        // Name and e-mail are joined with a space, so one assertion checks both fields against the
        // saved end user.
        assertEquals("Ann ann@example.test", form.requireView().requireViewById<EditText>(R.id.name_edit_text).text.toString() + " " +
            form.requireView().requireViewById<EditText>(R.id.email_edit_text).text)
        form.requireView().requireViewById<EditText>(R.id.message_edit_text).setText("Where is my order?")
        // The count is taken before sending, so only e-mails sent after this point are inspected.
        val before = server.emails.size
        form.requireView().requireViewById<FancyButton>(R.id.send_button).performClick()
        SdkTestServer.runUntil { server.emails.size > before }
        // The picked menu reaches the server as the string "2".
        assertEquals("2", server.emails.drop(before).last().toMap()["menu_id"])
    }

    /** An e-mail channel without an address starts nothing and closes the screen. */
    @Test
    fun anEmailChannelWithoutAddressStartsNothing() {
        // The e-mail channel is enabled but has no address.
        val (activity, channelScreen) = openChannelScreen(JSONObject()
            .put("email", JSONObject().put("enabled", true))
            .put("chat", JSONObject().put("enabled", true)))

        // Tapping e-mail without an address closes the screen and starts no service, as the two
        // asserts below check.
        channelScreen.requireView().requireViewById<LinearLayout>(R.id.channel_list).getChildAt(0).performClick()

        assertTrue(activity.isFinishing)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
    }

    /**
     * With several channels the menu's wait times are shown; the after-hours message only when the company has after
     * hours on and the menu an enabled message of its own (else the menu path).
     */
    @Test
    fun severalChannelsShowWaitTimesAndTheMenusOwnAfterHoursMessage() {
        val (activity, channelScreen) = openChannelScreen(JSONObject()
            .put("email", JSONObject().put("enabled", true).put("email", "help@example.com"))
            .put("chat", JSONObject().put("enabled", true)))
        val view = channelScreen.requireView()
        val chatRow = view.requireViewById<LinearLayout>(R.id.channel_list).getChildAt(1)
        // Wait times arrive from the server after the rows are built. The test waits until the
        // chat row's description has text.
        SdkTestServer.runUntil { chatRow.requireViewById<TextView>(R.id.channel_description).text.isNotEmpty() }
        // Worked example: the server's chat wait time is 1, and the row shows it formatted through
        // ujet_channel_wait_time.
        assertEquals(activity.getString(R.string.ujet_channel_wait_time, 1),
            chatRow.requireViewById<TextView>(R.id.channel_description).text.toString())

        val presenter = channelScreen.presenter
        // Gives the selected menu an enabled, customised after-hours message with the header
        // "Closed".
        presenter.selectedMenu!!.getAfterHoursSetting().message = AfterHoursMenuSetting.Message().apply {
            isEnabled = true; isCustomized = true; header = "Closed"; text = "Back at nine"
        }
        // Company after hours is off, so routeAfterHours takes the menu path and writes the menu
        // name "Payments" into description.
        presenter.cachedCompany = CompanySettings().apply { afterHoursSetting = AfterHoursSetting().apply { isEnabled = false } }
        // Clearing description first means the wait below can only succeed on a fresh write.
        view.requireViewById<TextView>(R.id.description).text = ""
        presenter.routeAfterHours()
        SdkTestServer.runUntil { view.requireViewById<TextView>(R.id.description).text.toString() == "Payments" }

        // With company after hours on and the menu's message enabled, routeAfterHours shows the
        // message's header and text instead.
        presenter.cachedCompany!!.afterHoursSetting.isEnabled = true
        presenter.routeAfterHours()
        assertEquals("Closed", view.requireViewById<TextView>(R.id.title_view).text.toString())
        assertEquals("Back at nine", view.requireViewById<TextView>(R.id.description).text.toString())
    }
}

package co.lorbemex.android.app.chat

import android.app.ActivityManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import co.lorbemex.android.BroadcastIntents
import co.lorbemex.android.CallConfigHolder
import co.lorbemex.android.Injection
import co.lorbemex.android.MediaRequestType
import co.lorbemex.android.ScreenshotSmartActionFragment
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.clean.presentation.media.source.pickFromLibrary
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SessionTracker
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.TwilioChatClient
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.service.UjetChatService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import supportserver.SupportServerStandIn.ServerMenu
import java.io.File
import java.time.Duration

/**
 * The chat screen as a channel screen opens it (UjetChatService.start): bound to the chat service,
 * talking with an agent of the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class ChatFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = SdkTestServer.server
    private lateinit var service: UjetChatService
    private lateinit var activity: UjetChatActivity
    private lateinit var fragment: ChatFragment
    private lateinit var sid: String
    private val menus = SdkTestServer.server.menus

    /** Hands the server's last push for this test's chat to the SDK, as the push service does. */
    private fun deliverLastPush() = BroadcastIntents.sendChatPush(app, Bundle().apply {
        server.pushes.last { it["chat_id"] == "${service.chatSession!!.chat!!.id}" }.forEach { putString(it.key, it.value) }
    })

    /** Starts the chat, opens its screen on the running service, and lets an agent take it. */
    private fun openChatWithAgent(assign: (Int) -> String = { server.assignAgent(it, "Ana") }) {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        // Media an earlier test left in the process-wide upload repository would go to this session as pre-session media.
        Injection.provideUploadRepository(app).release()
        UjetChatService.start(app, 1)
        service = Robolectric.buildService(UjetChatService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        SdkTestServer.runUntil { service.chatSession?.chat != null }
        // Robolectric runs no service by itself: the screen finds this one running and binds to it.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, UjetChatService::class.java) }))
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, UjetChatService::class.java), service.onBind(Intent()))
        activity = Robolectric.buildActivity(UjetChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        fragment = activity.supportFragmentManager.findFragmentByTag("ChatFragment") as ChatFragment

        sid = assign(service.chatSession!!.chat!!.id)
        deliverLastPush()
        waitFor { (service.chatConnection as TwilioChatClient?)?.isEnabled() == true }
    }

    /**
     * The chat stays the SDK's ongoing communication (its repository lives for the process) until it ends;
     * no later test restores this test's ended chat for rating.
     */
    @After
    fun endChat() {
        server.menus = menus
        LocalRepository.getInstance(app, UjetConfiguration.instance).clearSessionData()
        LocalRepository.reference = null
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        SdkTestServer.runUntil(done)
    }

    /** The texts the message list shows, row by row (the adapter binds each row as the list would). */
    private fun shownTexts(): List<String> {
        val list = fragment.requireView().requireViewById<ListView>(R.id.message_list_view)
        return (list.headerViewsCount until list.adapter.count - list.footerViewsCount).mapNotNull { i ->
            list.adapter.getView(i, null, list).findViewById<TextView>(R.id.message)?.text?.toString()
        }
    }

    /** What the end user sent on the chat's conversation. */
    private fun sentToConversation() = server.conversations.getValue(sid).messages
        .filter { it.getString("author") == service.identity }
        .map { JSONObject(it.getString("body")).getString("content") }

    @Test
    fun theChatOpensFromItsStartAndShowsTheAgentsMessages() {
        openChatWithAgent()
        assertSame(fragment.presenter, service.chatListener)
        server.agentSays(sid, "Hi, I am **Ana**")
        waitFor { shownTexts().isNotEmpty() }
        assertEquals(listOf("Hi, I am Ana"), shownTexts())
        waitFor { activity.supportActionBar?.title == "Chatting with Ana" }
        assertEquals("Chatting with Ana", activity.supportActionBar?.title)
    }

    /** A chat the menu's virtual agent takes offers a person (the menu allows skipping it); yes asks the server for one. */
    @Test
    fun aVirtualAgentsChatShowsTheEscalateButtonAndYesAsksForAPerson() {
        server.menus = listOf(ServerMenu(1, "orders", mapOf("en" to "Orders"),
            virtualAgent = JSONObject().put("allow_skip_virtual_agent", true)), menus[1])
        openChatWithAgent { server.assignVirtualAgent(it, "Ava") }
        val escalate = fragment.requireView().requireViewById<View>(R.id.escalate_button)
        waitFor { escalate.visibility == View.VISIBLE }
        escalate.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val chatId = service.chatSession!!.chat!!.id
        waitFor { server.escalations.values.any { it.getInt("comm_id") == chatId } }
        assertEquals("queued", server.chats.getValue(chatId).status)
    }

    @Test
    fun aMessageTypedAndSentWithEnterGoesToTheAgentAndIntoTheList() {
        openChatWithAgent()
        val input = fragment.requireView().requireViewById<EditText>(R.id.message_edit_text)
        input.setText("My card was charged twice")
        waitFor { service.identity in server.conversations.getValue(sid).typingSignals }
        assertEquals("the agent sees typing", listOf(service.identity), server.conversations.getValue(sid).typingSignals.distinct())
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        waitFor { sentToConversation().isNotEmpty() }
        assertEquals(listOf("My card was charged twice"), sentToConversation())
        assertEquals("", input.text.toString())
        assertEquals(listOf("My card was charged twice"), shownTexts())
    }

    /** The keyboard's Send button (the field's own action id) comes with no key event. */
    @Test
    fun aMessageSentWithTheKeyboardsSendButtonGoesToTheAgent() {
        openChatWithAgent()
        val input = fragment.requireView().requireViewById<EditText>(R.id.message_edit_text)
        input.setText("Where is my parcel?")
        input.onEditorAction(input.imeActionId)
        waitFor { sentToConversation().isNotEmpty() }
        assertEquals(listOf("Where is my parcel?"), sentToConversation())
    }

    @Test
    fun tappingAQuickReplySendsItsReplyAndHidesTheReplies() {
        openChatWithAgent()
        server.agentSends(sid, JSONObject().put("type", "buttons").put("title", "Anything else?").put("buttons", JSONArray()
            .put(JSONObject().put("title", "No, thanks").put("action", "quick_reply").toString())))
        val replies = fragment.requireView().requireViewById<View>(R.id.footer_quick_reply_buttons)
        waitFor { replies.visibility == View.VISIBLE }
        val button = replies.requireViewById<TextView>(R.id.quick_reply_button_1)
        assertEquals("No, thanks", button.text.toString())
        button.performClick()
        waitFor { sentToConversation().isNotEmpty() }
        assertEquals(listOf("No, thanks"), sentToConversation())
        assertEquals(View.GONE, replies.visibility)
    }

    private fun endChatFromTheMenu() {
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.ujet_menu_item_end_chat))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
    }

    /** The ended chat is rated on the rating screen that follows it, and the rating reaches the server. */
    @Test
    fun endingTheChatFromTheMenuStopsTheServiceAndItsRatingReachesTheServer() {
        openChatWithAgent()
        val chatId = service.chatSession!!.chat!!.id
        endChatFromTheMenu()
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(null, service.chatSession!!.chat)

        val rating = shadowOf(app).nextStartedActivity
        assertEquals(UjetCsatActivity::class.java.name, rating.component!!.className)
        val form = Robolectric.buildActivity(UjetCsatActivity::class.java, rating).setup().get()
        form.requireViewById<RatingBar>(R.id.ujet_csat_rating_bar).rating = 4f
        form.requireViewById<Button>(R.id.ujet_csat_submit).performClick()
        SdkTestServer.runUntil { server.ratings.containsKey("chats/$chatId") }
        assertEquals(4, JSONObject(server.ratings.getValue("chats/$chatId")).getInt("rating"))
    }

    /** What the host's event listener hears from now on. */
    private fun hostEvents(): List<UjetEventType> {
        val heard = mutableListOf<UjetEventType>()
        // The tracker lives for the process: an earlier test's chat session is closed first.
        SessionTracker.getInstance().communicationSessionEnded(CallConfigHolder(null, null, null, null, 0, 0, null, null, null))
        Ujet.setUjetEventNotificationListener { type, _ -> heard += type }
        return heard
    }

    /** The host's event listener hears the chat session created when the chat starts, and ended when the end user ends it. */
    @Test
    fun theHostHearsTheChatSessionStartAndItsEnd() {
        val heard = hostEvents()
        openChatWithAgent()
        assertEquals(UjetEventType.SessionCreated, heard.first())

        endChatFromTheMenu()
        assertEquals(UjetEventType.SessionEnded, heard.last())
        Ujet.setUjetEventNotificationListener(null)
    }

    /** The agent ends the chat: the host hears the session end, and the screen takes the input and photo button away. */
    @Test
    fun anAgentEndingTheChatEndsTheSessionOnTheScreen() {
        val heard = hostEvents()
        openChatWithAgent()
        server.endChat(service.chatSession!!.chat!!.id, "Ana has ended the chat")
        deliverLastPush()
        waitFor { heard.last() == UjetEventType.SessionEnded }
        Ujet.setUjetEventNotificationListener(null)
        assertEquals(UjetEventType.SessionEnded, heard.last())
        assertEquals(View.GONE, fragment.requireView().requireViewById<View>(R.id.message_edit_text).visibility)
        assertFalse(fragment.requireView().requireViewById<View>(R.id.photo_button).isEnabled)
    }

    @Test
    fun thePhotoButtonOpensTheMediaSourceAndThePickedPhotoGoesToTheChat() {
        openChatWithAgent()
        val chatId = service.chatSession!!.chat!!.id
        fragment.requireView().requireViewById<View>(R.id.photo_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        pickFromLibrary(activity, MediaRequestType.PHOTO.value, File(app.cacheDir, "damage.jpg").apply { writeBytes(ByteArray(40) { it.toByte() }) })

        waitFor { "POST /api/v2/chats/$chatId/photos" in server.requests }
        assertEquals(40, server.uploadedFiles.entries.single { it.key.startsWith("uploads/chats/$chatId/photos/") }.value)
        assertNull(LocalRepository.getInstance(app, UjetConfiguration.instance).ongoingSmartAction)
    }

    @Test
    fun anAgentsScreenshotRequestOpensItsScreenAndTheCaptureGoesToTheChat() {
        openChatWithAgent()
        val chatId = service.chatSession!!.chat!!.id
        val request = server.requestSmartAction("chats", chatId, "screenshots", "Please send us a screenshot")
        BroadcastIntents.sendChatPush(app, Bundle().apply { request.forEach { putString(it.key, it.value) } })
        waitFor { activity.supportFragmentManager.findFragmentByTag(MediaRequestType.SCREENSHOT.value) != null }
        val screen = activity.supportFragmentManager.findFragmentByTag(MediaRequestType.SCREENSHOT.value) as ScreenshotSmartActionFragment
        waitFor { screen.action.screenshot != null }
        screen.requireView().requireViewById<View>(R.id.ujet_mcam_confirm).performClick()

        waitFor { "POST /api/v2/chats/$chatId/photos" in server.requests }
        assertTrue(server.uploadedFiles.keys.any { it.startsWith("uploads/chats/$chatId/photos/") })
        assertNull(activity.supportFragmentManager.findFragmentByTag(MediaRequestType.SCREENSHOT.value))
        assertTrue("the request was acknowledged", "chats/$chatId/${request["smart_action_id"]}" in server.notifiedSmartActions)
    }
}

/*
 * Covers the text smart action screen inside an e-mail host activity: sending a text into a chat,
 * completing the pre-session text row, cancelling by leaving, and surviving recreation.
 * localRepository points the SDK at the shared test server, initialises it, and resets the
 * LocalRepository singleton. Text reaches the screen by typing into its input and clicking next.
 * The tests then pump the main looper, or wait on the requests the test server has recorded.
 */
package co.lorbemex.android

import android.os.Looper
import android.view.View
import android.widget.EditText
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class TextSmartActionTest {
    private val application get() = RuntimeEnvironment.getApplication()
    /**
     * Runs all main-looper work that is due now; work posted with a delay stays queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun localRepository(): LocalRepository {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        // Clearing the reference makes getInstance build a new repository over the current test's
        // preferences.
        LocalRepository.reference = null // this test's preferences, not an earlier test's call
        return LocalRepository.getInstance(application, UjetConfiguration.instance)
    }

    /** The SDK's stored session (its repository lives for the process) is left as the tests found it. */
    @After
    fun reset() {
        SmartActionsManager.resetSmartActions()
        // Clears the stored session and the ongoing pre-session flag on the process-wide
        // repository, so the next test starts without them.
        LocalRepository.getInstance(application, UjetConfiguration.instance).apply { clearSessionData(); setOngoingPsa(false) }
    }

    /**
     * Returns null once the fragment has been removed, which is how the tests tell that the action
     * has ended.
     */
    private fun textScreen(activity: EmailHostActivity) =
        activity.supportFragmentManager.findFragmentByTag(TextSmartActionFragment.TAG) as TextSmartActionFragment?

    private fun send(screen: TextSmartActionFragment, text: String) {
        // The non-null assertions make a layout without these ids fail at this point instead of
        // silently skipping the send.
        screen.requireView().findViewById<EditText>(R.id.ujet_text_smart_action_input)!!.setText(text)
        screen.requireView().findViewById<View>(R.id.next_button)!!.performClick()
    }

    @Test
    fun aTextTheAgentAskedForGoesToTheOngoingChatAndEndsTheAction() {
        val local = localRepository()
        local.clearSessionData()
        local.setChat(Chat().apply { id = 7 })
        // Marks smart action 5 of type TEXT as ongoing; the sent body must carry that id as
        // smart_action_id.
        local.setOngoingSmartAction(5, MediaRequestType.TEXT, true)
        val activity = Robolectric.buildActivity(EmailHostActivity::class.java).setup().get()
        AndroidUtils.navigateToRequest(activity.supportFragmentManager, MediaRequestType.TEXT, ChannelType.ChannelChat)
        idle()

        // Only requests recorded after this count belong to this test, because the server object
        // is shared by every test in the process.
        val before = SdkTestServer.server.smartActionTexts.size
        send(textScreen(activity)!!, "Order 1234 arrived broken")
        // Pumps the looper until the fragment is gone, and only then inspects what the server
        // received.
        SdkTestServer.runUntil { textScreen(activity) == null }

        // single fails if the send produced no request or more than one; the pair holds the chat's
        // path and the JSON body.
        val (communication, body) = SdkTestServer.server.smartActionTexts.drop(before).single()
        assertEquals("chats/7", communication)
        assertEquals("Order 1234 arrived broken", body.getString("text"))
        assertEquals(5, body.getInt("smart_action_id"))
        assertNull(local.ongoingSmartAction)
    }

    @Test
    fun beforeASessionTheTextRowOpensTheScreenAndItsTextMarksTheRowDone() {
        localRepository()
        val setting = PreSessionSmartActionSetting().apply {
            text = PreSessionSmartActionSetting.ActionSetting().apply { enabled = true }
        }
        val (activity, psa) = openPreSessionScreen(setting)
        val row = psa.requireView().findViewById<View>(R.id.ujet_psa_text_layout)!!
        row.performClick()
        idle()

        // Counting the requests first lets the last assertion look only at what this send
        // produced.
        val before = SdkTestServer.server.requests.size
        send(textScreen(activity)!!, "Please call after six")
        idle()

        assertNull(textScreen(activity))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.smart_action_completed)!!.visibility)
        assertEquals("Please call after six", ProviderRegistry.get(TextAttachment::class.java).text)
        // Before a session nothing goes to the server: the text travels in the e-mail.
        assertFalse(SdkTestServer.server.requests.drop(before).any { it.endsWith("/text") })
    }

    @Test
    fun leavingTheScreenUnsentCancelsTheTextAction() {
        // Action 6 is marked ongoing so that leaving the screen has an action to cancel.
        localRepository().setOngoingSmartAction(6, MediaRequestType.TEXT, false)
        val activity = Robolectric.buildActivity(EmailHostActivity::class.java).setup().get()
        AndroidUtils.navigateToRequest(activity.supportFragmentManager, MediaRequestType.TEXT, ChannelType.ChannelEmail)
        idle()
        assertTrue(textScreen(activity) != null)

        // Popping the back stack removes the text fragment without sending anything, as a back
        // press would.
        activity.supportFragmentManager.popBackStack()
        idle()

        assertEquals("canceled", ProviderRegistry.get(TextAttachment::class.java).status)
        assertNull(LocalRepository.getInstance(application, UjetConfiguration.instance).ongoingSmartAction)
    }

    @Test
    fun turningTheDeviceKeepsTheTextActionOpen() {
        localRepository().setOngoingSmartAction(6, MediaRequestType.TEXT, false)
        val controller = Robolectric.buildActivity(EmailHostActivity::class.java).setup()
        AndroidUtils.navigateToRequest(controller.get().supportFragmentManager, MediaRequestType.TEXT, ChannelType.ChannelEmail)
        idle()

        // recreate destroys the activity and builds it again; the restored fragment must find
        // action 6 still ongoing rather than cancel it.
        controller.recreate()
        idle()

        assertTrue(textScreen(controller.get()) != null)
        assertEquals(6, LocalRepository.getInstance(application, UjetConfiguration.instance).ongoingSmartActionId)
    }
}

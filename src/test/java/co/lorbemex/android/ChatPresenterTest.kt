/*
 * Drives ChatPresenter directly between two proxy recorders, one for the chat screen and one for
 * the chat service. Both recorders write to the same `calls` list, so the interleaving of screen
 * and service calls is checked exactly. `setUp` points the SDK at the test server and initializes
 * it. It then builds a fresh presenter with real preferences, a local repository, use cases, and a
 * biometric verifier tied to an unattached Fragment. Each test calls one or two presenter methods
 * and compares the ordered entries. It clears the list in between when a second step is checked on
 * its own. Sending text, quick-reply taps, ending the chat, and send failures are covered.
 */
package co.lorbemex.android

import android.content.Context
import androidx.fragment.app.Fragment
import co.lorbemex.android.data.LocalRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.Date

/**
 * The chat presenter between the chat screen (ChatScreenView) and the bound chat service
 * (ChatServiceInteractor): each call it makes on either is recorded as "name(args)".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class ChatPresenterTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A plain list, since the presenter's calls here all arrive on the test thread. Order matters
     * because every assertion compares whole sequences.
     */
    private val calls = mutableListOf<String>()
    private lateinit var presenter: ChatPresenter

    private inline fun <reified T> recorder(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls.add("${method.name}(${args?.joinToString(",") ?: ""})")
            when (method.returnType) {
                // Every boolean query answers true. Any other return type gets null.
                java.lang.Boolean.TYPE -> true
                else -> null
            }
        } as T

    @Before
    fun setUp() {
        // The SDK's shared parts are made once per run: they point at the tests' stand-in server.
        SdkTestServer.pointAt(RuntimeEnvironment.getApplication())
        Ujet.init(RuntimeEnvironment.getApplication())
        val repository = LocalRepository.getInstance(context, UjetConfiguration.instance)
        // The two recorder types are inferred from the constructor's parameter types at those two
        // positions.
        presenter = ChatPresenter(
            recorder(), Injection.getContextPreferences(context),
            Injection.provideBiometricVerifier(context, Fragment()), repository, recorder(),
            Injection.provideUseCaseHandler(), Injection.provideGetCompany(context),
            Injection.provideGetMenu(context), Injection.provideGetSelectedMenuId(context)
        )
    }

    @Test
    fun sendingTextGoesToTheService() {
        // The given text is forwarded as it stands as a chat message to the service.
        presenter.setAgentStatus("Hello")
        assertEquals(listOf("sendChatMessage(Hello)"), calls)
    }

    @Test
    fun quickReplyTapSendsItsReplyOrActsOnItsKind() {
        val reply = TitledError("Yes, please")
        val message = ButtonsMessage(1, "sid", Date(), "Anything else?", listOf(reply), null, 1)
        // For a TitledError reply, the message holding the buttons is hidden and the list
        // refreshed before the reply's title is sent.
        presenter.showCallNotice(message, reply)
        assertFalse(message.isVisible)
        assertEquals(listOf("refreshMessages()", "sendChatMessage(Yes, please)"), calls)

        calls.clear()
        presenter.showCallNotice(message, ContinueChatOption("Keep chatting"))
        presenter.showCallNotice(message, TitledCodeItem("Agent", 7))
        // Each tap refreshes first. A ContinueChatOption requeues the chat, and a TitledCodeItem
        // asks for escalation with its code, 7 here.
        assertEquals(listOf("refreshMessages()", "requeueChat()", "refreshMessages()", "updateEscalation(7)"), calls)
    }

    @Test
    fun endingTheChatReportsItStopsTheServiceAndFinishes() {
        // Ending is reported as done by the end user before the service is stopped, the status
        // cleared, and the screen finished.
        presenter.showCallEnded()
        assertEquals(
            listOf("trackSessionEnded(end_user)", "stopChatService()", "clearStatusText()", "finish()"),
            calls
        )
        // Ended from the over-capacity alert: the summary (the SDK's menu) follows.
        calls.clear()
        presenter.showCallDisconnected()
        assertEquals("openUjetActivity()", calls.last())
    }

    @Test
    fun sendFailureShowsTheEndBannerOnlyFor409WithAMessage() {
        // Only a 409 with a message shows the ended banner with that text. A 409 without a message
        // and a 500 both fall back to the connection error.
        presenter.onSendFailed(409, "Chat has ended")
        presenter.onSendFailed(409, null)
        presenter.onSendFailed(500, "Server error")
        assertEquals(
            listOf("showAfterHoursView(true,Chat has ended)", "showConnectionError()", "showConnectionError()"),
            calls
        )
        // Once the chat has ended, the typing indicator is not shown again; the input still
        // follows typing.
        calls.clear()
        presenter.onMessageSent("Bye")
        assertEquals(listOf("showToast(Bye)", "showChatInput(false)"), calls)
    }
}

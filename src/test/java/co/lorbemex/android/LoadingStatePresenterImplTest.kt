/*
 * Tests LoadingStatePresenterImpl against a ChatActivityView built as a java.lang.reflect.Proxy.
 * Each Boolean-returning method answers from the answers map, which defaults to true, and each
 * other method is logged into calls as its name plus its joined arguments and returns null. A test
 * sets answers, builds a presenter for a channel type and company, feeds it a menu through
 * proceedWithMenu, and compares the logged calls in order. waitFor polls the test server until a
 * call made asynchronously appears.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Channels
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.data.LocalRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** The loading screen's rules: what the selected menu's channel leads to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class LoadingStatePresenterImplTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    /** The screen's calls that do something, as "name" or "name args". */
    private val calls = mutableListOf<String>()
    /** The screen's answers to the presenter's questions (true where none is set). */
    private val answers = mutableMapOf<String, Boolean>()
    private val view = Proxy.newProxyInstance(ChatActivityView::class.java.classLoader, arrayOf(ChatActivityView::class.java)) { _, method, args ->
        if (method.returnType == Boolean::class.javaPrimitiveType) {
            answers[method.name] ?: true
        } else {
            // Logging and waitFor both lock calls, since a call may be logged while the server
            // loop is being polled.
            synchronized(calls) { calls.add(listOfNotNull(method.name, args?.joinToString()).joinToString(" ")) }
            null
        }
    } as ChatActivityView

    @Before
    fun setUp() {
        SdkTestServer.pointAt(application)
        Ujet.init(application, UjetOption.Builder().setDefaultLanguage("en").build())
    }

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    /** Without the deflection reporter: its lookups would leave an authentication pending for the next test. */
    private fun presenter(type: ChannelType, company: CompanySettings = CompanySettings()) = LoadingStatePresenterImpl(
        UjetConfiguration.instance, LocalRepository.getInstance(application, UjetConfiguration.instance),
        Injection.provideApiManager(application), view, Injection.getContextPreferences(application),
        Injection.provideUseCaseHandler(), Injection.provideGetMenus(application), Injection.provideGetMenu(application),
        Injection.provideGetCompany(application), Injection.provideGetPsa(application), null, false
    ).apply {
        channelType = type
        // applyCompany sets signalThreshold. It uses the company's fallbackNumberThreshold when
        // PSTN fallback is allowed and DEFAULT_SIGNAL_THRESHOLD when it is disabled. When the
        // company gives no threshold, it uses the configured pstnFallbackSensitivity.
        applyCompany(company)
    }

    /**
     * Id 7 and the name Billing reappear in the expected call strings, for example "saveMenuPrefs
     * 7, null" and "sendEmail help…, Billing, …".
     */
    private fun menu(channels: Channels) = Menu().apply { id = 7; name = "Billing"; this.channels = channels }

    private fun voice(configure: ChannelConfig.() -> Unit) = Channels(voiceCallChannel = ChannelConfig().apply(configure))

    private fun waitFor(call: String) {
        SdkTestServer.runUntil { synchronized(calls) { call in calls } }
        assertTrue(call, synchronized(calls) { call in calls })
    }

    @Test
    fun aVoipCallOnAPoorNetworkFallsBackToThePstnCallWhereTheCompanyAllowsItElseShowsTheConnectivityError() {
        // With too little signal the instant VoIP call does not go ahead. The company that allows
        // fallback gets the in-app IVR number input with its phone number, and the one with
        // fallback disabled gets the connectivity error.
        answers["hasSufficientSignal"] = false
        val instantCall = voice { isInstantEnabled = true }

        val fallback = presenter(ChannelType.ChannelCall, CompanySettings().apply { fallbackNumberThreshold = 0.6; phoneNumber = "+1 6505550100" })
        assertEquals(0.6, fallback.signalThreshold, 0.0)
        fallback.proceedWithMenu(menu(instantCall))
        assertEquals(listOf("saveMenuPrefs 7, null", "showPhoneNumberInput InAppIvrCall, +1 6505550100, true, null"), calls)

        calls.clear()
        val noFallback = presenter(ChannelType.ChannelCall, CompanySettings().apply { isPstnFallbackEnabled = false; fallbackNumberThreshold = 0.6 })
        assertEquals(LoadingStatePresenterImpl.DEFAULT_SIGNAL_THRESHOLD, noFallback.signalThreshold, 0.0)
        noFallback.proceedWithMenu(menu(instantCall))
        assertEquals(listOf("saveMenuPrefs 7, null", "showConnectivityError"), calls)

        // Without a company threshold the configured sensitivity applies.
        assertEquals(UjetConfiguration.instance.pstnFallbackSensitivity, presenter(ChannelType.ChannelCall).signalThreshold, 0.0)
    }

    @Test
    fun aCallAsksTheRecordingQuestionThenTheMicrophoneThenStartsOnce() {
        answers["hasMicrophonePermission"] = false
        val menu = menu(voice { isInstantEnabled = true; recordingOption = "record_ask_user" })
        val presenter = presenter(ChannelType.ChannelCall)

        presenter.proceedWithMenu(menu)
        presenter.start() // the screen resumes after the dialog: nothing is loaded or asked again
        assertEquals(listOf("saveMenuPrefs 7, null", "registerVoipListener", "showRecordConfirmation"), calls)

        // Declining recording still moves on to the microphone request, because
        // hasMicrophonePermission is still false.
        presenter.setRecordingAccepted(false)
        assertEquals("requestMicrophonePermission", calls.last())

        answers["hasMicrophonePermission"] = true
        // After the grant, proceedWithMenu reaches startVoiceCall asynchronously, hence the
        // waitFor rather than a direct check of calls.
        presenter.proceedWithMenu(menu) // the permission was granted
        waitFor("startVoiceCall 7, null")
        // The VoIP test reporting afterwards starts nothing more.
        presenter.handleVoiceCallChannel(menu, menu.channels.voiceCallChannel)
        assertEquals(1, calls.count { it.startsWith("startVoiceCall") })
    }

    @Test
    fun theEmailChannelOpensTheFormWithEnhancedEmailElseTheMailAppAndAChatWithSmartActionsOpensThePsaScreenFirst() {
        // The deflectionReason over_capacity is passed through to each email outcome, as the
        // expected call strings show.
        val email = EmailChannel().apply { isEnabled = true; deflectionReason = "over_capacity"; this.email = "help@example.com" }
        presenter(ChannelType.ChannelEmail, CompanySettings().apply { isEmailEnhancementEnabled = true })
            .proceedWithMenu(menu(Channels(emailChannel = email)))
        waitFor("showEmailFragment help@example.com, over_capacity")
        presenter(ChannelType.ChannelEmail).proceedWithMenu(menu(Channels(emailChannel = email)))
        waitFor("sendEmail help@example.com, Billing, over_capacity")
        // With no email client, the plain email path gives showNoEmailClientError instead of
        // sendEmail.
        answers["hasEmailClient"] = false
        presenter(ChannelType.ChannelEmail).proceedWithMenu(menu(Channels(emailChannel = email)))
        waitFor("showNoEmailClientError")

        val chat = ChatChannel().apply { isEnabled = true; isPsaEnabled = true }
        presenter(ChannelType.ChannelChat).proceedWithMenu(menu(Channels(emailChannel = email, chatChannel = chat)))
        // With PSA enabled on the chat channel, the PSA screen is shown first and no chat service
        // starts yet.
        waitFor("showPsaFragmentWithCode ChannelChat, 7, null")
        assertEquals(0, calls.count { it.startsWith("startChatService") })
    }
}

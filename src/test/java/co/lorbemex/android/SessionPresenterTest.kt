/*
 * Drives SessionPresenter.start with a stored call, or with none, and records which screen the
 * presenter sends the entry screen to. Each run resets the LocalRepository singleton so it reads
 * fresh preferences, stores the call, starts the presenter, and pumps the looper until the first
 * screen call arrives. Both tests point the SDK at the shared test server before Ujet.init. The
 * After step puts back the default uncaught-exception handler and clears the cached company id, so
 * later tests start with no menu key.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class SessionPresenterTest {
    /**
     * Captured when the test instance is built, before any Ujet.init in the test, so that restore
     * can put it back.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    /**
     * Declared as a getter, so each use reads the application Robolectric set up for the current
     * test.
     */
    private val application get() = RuntimeEnvironment.getApplication()

    /** The entry screen, visible and empty, writing down where the presenter sends it. */
    private class EntryScreen : ListScreen {
        // Names of the screens the presenter asked for, in call order; showCallDetails also
        // records the id, for example "callDetails 7".
        val shown = mutableListOf<String>()
        override fun isVisible() = true
        override fun isEmpty() = true
        override fun isRatingShowing() = false
        override fun isCallActive() = false
        override fun isCallOngoing() = false
        override fun shouldStartNewSession() = true
        override fun showError(count: Int, message: String?) { shown += "error" }
        override fun hideRatingDialog() { shown += "hideRating" }
        override fun showRating() { shown += "rating" }
        override fun showPsaScreen() { shown += "psa" }
        override fun showChatList() { shown += "chatList" }
        override fun showCallScreen() { shown += "callScreen" }
        override fun showCallDetails(callId: Int) { shown += "callDetails $callId" }
        override fun showCallPending() { shown += "callPending" }
        override fun showDefaultScreen() { shown += "default" }
        override fun showMenu() { shown += "menu" }
        override fun showFaqMenu() { shown += "faq" }
        override fun startCall(callType: CallType) { shown += "call $callType" }
        override fun startChat(fromMenu: Boolean, newSession: Boolean) { shown += "chat" }
        override fun showMenus(fromRedirect: Boolean, asRoot: Boolean) { shown += "menus" }
        override fun showChannels(asRoot: Boolean) { shown += "channels" }
        override fun startRedirection(channelType: ChannelType, asRoot: Boolean) { shown += "redirect $channelType" }
    }

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        // cachedCompanyId persists in the process preferences, so a value left behind by the
        // direct-access test would turn another test's new session into a menus request.
        Injection.getContextPreferences(application).cachedCompanyId = null
    }

    /**
     * Returns as soon as the list is non-empty. runUntil gives up after 600 rounds of 25 ms, about
     * 15 s, and in that case the empty list makes the caller's assertion fail.
     */
    private fun startWith(call: Call2?): List<String> {
        // Clearing the reference makes getInstance build a new repository over this test's
        // preferences.
        LocalRepository.reference = null // this test's preferences, not an earlier test's PSA
        val repository = LocalRepository.getInstance(application, UjetConfiguration.instance)
        repository.setCall(call)
        val screen = EntryScreen()
        SessionPresenter(screen, Injection.getContextPreferences(application), repository, Injection.provideUseCaseHandler(),
            SaveInAppIvrCallArgsTask(repository), ClearSessionTask(repository), Injection.provideGetMenus(application),
            null, null, null, null).start()
        SdkTestServer.runUntil { screen.shown.isNotEmpty() }
        return screen.shown
    }

    /**
     * Every case uses a scheduled call with id 7, so a restored call shows as "callDetails 7";
     * only the status string changes between cases.
     */
    private fun scheduledCall(status: String) = Call2().apply { id = 7; type = CallType.Scheduled.apiValue; this.status = status }

    @Test
    fun aStoredScheduledCallIsRestoredByItsStatusElseANewSessionOpensTheMenu() {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        // The start options live for the process: an earlier start's menu key or skipped splash would change the new session.
        Injection.getContextPreferences(application).apply { cachedCompanyId = null; setSplashSkipped(false) }

        // "connecting" reopens the call's details and "queued" shows the pending screen.
        // "finished" falls through to a new session, just like having no call, and that shows the
        // menu.
        assertEquals(listOf("callDetails 7"), startWith(scheduledCall("connecting")))
        assertEquals(listOf("callPending"), startWith(scheduledCall("queued")))
        assertEquals(listOf("menu"), startWith(scheduledCall("finished")))
        assertEquals(listOf("menu"), startWith(null))
    }

    @Test
    fun aDirectAccessKeySendsANewSessionThroughTheMenusRequest() {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        // A cached company id acts as the direct-access key, so the new session asks the server's
        // menus request for it instead of showing the plain menu.
        Injection.getContextPreferences(application).cachedCompanyId = "payments"

        // The stand-in's "payments" menu is a leaf without channels, so the menu list is shown.
        assertEquals(listOf("menus"), startWith(null))
    }
}

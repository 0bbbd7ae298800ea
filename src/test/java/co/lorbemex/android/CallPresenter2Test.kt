/*
 * Tests CallPresenter2's handling of a long wait, with proxy recorders standing in for the in-call
 * view and the call-service interactor. Every call the presenter makes on either proxy is logged
 * in `calls` with its arguments, and `called` reads those entries back by method name. The first
 * test points the SDK at the test server and gives menu 1 a one-second announcement interval with
 * voicemail deflection. It then creates a queued call through the call manager and drives the
 * presenter until the deflection is offered and taken. The other two tests need no server and
 * check the announcement timer and the recording option. `restore` puts the server's menu list
 * back after each test.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Channels
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.CallDeflection
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import supportserver.SupportServerStandIn.ServerMenu
import java.lang.reflect.Proxy
import java.util.Collections

/** The in-call presenter's long-wait deflection, against the SDK's server (the stand-in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class CallPresenter2Test {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Synchronized because proxy handlers may run on the SDK's worker threads while the test
     * thread reads. `called` holds the list's own lock while it iterates, since iterating a
     * synchronized list is not guarded otherwise.
     */
    private val calls: MutableList<Pair<String, List<Any?>>> = Collections.synchronizedList(mutableListOf())

    /** Records every call made on it; isVisible answers true. */
    private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
        calls += method.name to (args?.toList() ?: emptyList())
        // The answer has to fit the method's return type. Primitive booleans are true only for
        // isVisible and isFragmentAttached, so the presenter sees a visible, attached view.
        // Strings get "" and other types get null.
        when (method.returnType) {
            java.lang.Boolean.TYPE -> method.name == "isVisible" || method.name == "isFragmentAttached"
            String::class.java -> ""
            else -> null
        }
    } as T

    /** A queued call on the server, created as the call service does (the manager left as found). */
    private fun queuedCall(): Call2 {
        // The listener is swapped for one that only captures the assigned call. `created` is set
        // from the manager's callback and polled by runUntil.
        val manager = Injection.getCallManager(app)
        var created: Call2? = null
        manager.listener = object : CallManager.CallManagerListener {
            override fun onError(errorMessage: String, code: Int, details: String?) {}
            override fun onCallAssigned(call: Call2) { created = call }
            override fun onCallChanged(call: Call2) {}
            override fun onCallCleared() {}
            override fun onCallFinished(call: Call2?, reason: CallEndReason?, message: String?) {}
        }
        manager.createCall(1, null, "recording_permission_granted")
        // Pumps the test server until onCallAssigned has run. The `created!!` below depends on
        // that.
        SdkTestServer.runUntil { created != null }
        // Cleared so later callbacks from the manager no longer write into this finished
        // function's capture.
        manager.listener = null
        return created!!
    }

    /**
     * Filters under the list's lock and returns a snapshot, so entries added afterwards do not
     * change what the caller holds.
     */
    private fun called(name: String) = synchronized(calls) { calls.filter { it.first == name } }

    /**
     * Captured when the test instance is built, before any test replaces the list. JUnit builds a
     * new instance per test, so each test saves the list as it found it.
     */
    private val menus = SdkTestServer.server.menus

    @After
    fun restore() {
        SdkTestServer.server.menus = menus
    }

    @Test
    fun theDeflectionIsOfferedOnceTheAnnouncementIntervalIsReachedAndThePickedChannelFollowsTheCall() {
        // The server address is set before Ujet.init so the SDK's components are built against the
        // test server.
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        // The calls of menu 1 announce the wait every second and may go to voicemail.
        SdkTestServer.server.menus = listOf(ServerMenu(1, "orders", mapOf("en" to "Orders"), announcementInterval = 1,
            deflections = JSONObject().put("voicemail", true)), menus[1])
        // A queued call on the server.
        val call = queuedCall()

        // The view and the interactor are recorders. The other collaborators are the SDK's
        // injected parts, so the presenter talks to the server for company and menu data.
        val presenter = CallPresenter2(Injection.getContextPreferences(app), null,
            LocalRepository.getInstance(app, UjetConfiguration.instance), recorder<InCallView>(), Injection.provideApiManager(app),
            recorder<CallServiceInteractor>(), Injection.provideUseCaseHandler(), Injection.provideGetCompany(app),
            Injection.provideGetMenuPath(app), Injection.provideGetMenus(app), Injection.provideGetSelectedMenu(app))
        presenter.onCallUpdated(call)
        // The call is updated twice on purpose. The single() below then proves that repeated
        // updates for the same queued call lead to only one offer.
        presenter.onCallUpdated(call)
        // Nothing is offered before the interval.
        assertTrue(called("showCallDeflection").isEmpty())

        // The offer comes from the announcement timer, not from onCallUpdated, so the test pumps
        // until the one-second interval has elapsed and the view is asked.
        SdkTestServer.runUntil { called("showCallDeflection").isNotEmpty() }
        // The recorded arguments are destructured: the first is the menu id and the second is the
        // CallDeflection built from the menu's deflection settings.
        val (menuId, deflection) = called("showCallDeflection").single().second
        assertEquals(1, menuId)
        assertTrue((deflection as CallDeflection).voicemailEnabled)
        // One offer per wait: the timer is gone once it fired.
        assertEquals(null, presenter.announcementTimer)

        // Picking voicemail ends the call with a reason naming the picked channel. The menu id and
        // deflection type are held for when the call service reports the end.
        presenter.onDeflectionSelected(1, ContactMethod.VOICEMAIL, "over_capacity_deflection")
        assertEquals(listOf("deflection to VOICEMAIL"), called("endCallWithReason").single().second)
        presenter.onCallServiceEnded()
        // The voicemail hand-off carries the menu id and the reason string passed at selection. It
        // is checked only after onCallServiceEnded has been called.
        assertEquals(listOf(1, "over_capacity_deflection"), called("onVoicemailDeflected").single().second)
    }

    @Test
    fun anAnsweredCallStopsTheWaitAnnouncement() {
        Ujet.init(app)
        // The API manager and the use cases are null. Only the presenter's local timer logic is
        // exercised, with no server involved.
        val presenter = CallPresenter2(Injection.getContextPreferences(app), null,
            LocalRepository.getInstance(app, UjetConfiguration.instance), recorder<InCallView>(), null,
            recorder<CallServiceInteractor>(), Injection.provideUseCaseHandler(), null, null, null, null)
        // A call built locally rather than fetched. A queued status is what starts the
        // announcement timer.
        val call = Call2().apply { id = 5; status = "queued"; type = "app_instant_call" }
        presenter.onCallUpdated(call)
        assertTrue(presenter.announcementTimer != null)
        // The same object is mutated and passed again. The presenter reacts to the status change
        // to "connected" by cancelling the timer.
        call.status = "connected"
        presenter.onCallUpdated(call)
        assertEquals(null, presenter.announcementTimer)
    }

    @Test
    fun theCallsMenuTurnsRecordingOnOnlyAsItsOptionAllows() {
        Ujet.init(app)
        val presenter = CallPresenter2(Injection.getContextPreferences(app), null,
            LocalRepository.getInstance(app, UjetConfiguration.instance), recorder<InCallView>(), null,
            recorder<CallServiceInteractor>(), Injection.provideUseCaseHandler(), null, null, null, null)
        // Builds a menu result whose voice-call channel carries only the given recording option,
        // with everything else left at its defaults.
        fun menu(option: String) = MenuUseCase2.MenuResult(Menu().apply {
            channels = Channels(voiceCallChannel = ChannelConfig().apply { recordingOption = option })
        })
        RecordingPermissionCallback(presenter).onSuccess(menu("record_always"))
        // Asking the user needs a granted permission; the view reports none.
        RecordingPermissionCallback(presenter).onSuccess(menu("record_ask_user"))
        // One entry per callback, in order: "record_always" turns recording on ([true]), and
        // "record_ask_user" turns it off ([false]).
        assertEquals(listOf(listOf<Any?>(true), listOf<Any?>(false)), called("setRecordingEnabled").map { it.second })
    }
}

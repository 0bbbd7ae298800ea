/*
 * Drives CallMenuPresenter against SdkTestServer's menu list, with the menu screen replaced by a
 * dynamic proxy that records every call made on it. Each test starts a presenter, waits until a
 * given view call appears, and compares the recorded calls with isViewActive and isVisible left
 * out. setUp points the SDK at the server with English as the default language. restore puts the
 * menu list and the uncaught-exception handler back after each test.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.data.LocalRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import supportserver.SupportServerStandIn.ServerMenu
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class CallMenuPresenterTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    /** The menu screen's calls, as "name" or "name args". */
    private val calls = mutableListOf<String>()
    /**
     * Records each view call as the method name followed by its arguments joined by commas, under
     * the same lock that waitFor takes.
     */
    private val view = Proxy.newProxyInstance(MenuView::class.java.classLoader, arrayOf(MenuView::class.java)) { _, method, args ->
        synchronized(calls) { calls.add(listOfNotNull(method.name, args?.joinToString()).joinToString(" ")) }
        // Boolean methods such as isViewActive answer true; all other methods get null, which
        // suits void methods.
        if (method.returnType == Boolean::class.javaPrimitiveType) true else null
    } as MenuView

    @Before
    fun setUp() {
        SdkTestServer.pointAt(application)
        Ujet.init(application, UjetOption.Builder().setDefaultLanguage("en").build())
    }

    /**
     * Captured when the test object is built, before any test replaces the list, so that restore
     * can put it back.
     */
    private val menus = SdkTestServer.server.menus

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        SdkTestServer.server.menus = menus
    }

    /** Without the deflection reporter: its lookups would leave an authentication pending for the next test. */
    private fun presenter(menuId: Int = 0) = CallMenuPresenter(
        UjetConfiguration.instance, Injection.provideApiManager(application),
        LocalRepository.getInstance(application, UjetConfiguration.instance), Injection.provideUseCaseHandler(),
        view, menuId, false, false, Injection.getContextPreferences(application), Injection.provideGetMenus(application),
        Injection.provideGetMenuPath(application), Injection.provideChooseLanguage(application),
        Injection.provideGetAudibleMessages(application), Injection.provideSaveMenuSelection(application),
        Injection.provideGetSelectedMenu(application), Injection.provideGetCompany(application),
        null
    )

    /**
     * Builds a Menu with the given children, for results fed straight to the callback.
     */
    private fun menu(id: Int, name: String, vararg children: Menu) = Menu().apply {
        this.id = id; this.name = name; this.children = arrayOf(*children)
    }

    private fun waitFor(call: String) = SdkTestServer.runUntil { synchronized(calls) { call in calls } }

    @Test
    fun theMenusFromTheServerAreShownAndAPickedMenuGoesOnToItsChannels() {
        val presenter = presenter()

        presenter.start()
        // Menus are shown in server order, so index 1 is Payments, with id 2.
        waitFor("showMenuPicker [Orders, Payments], 0")
        presenter.onMenuSelected(presenter.menus[1])
        waitFor("showChannelFragment 2")

        // After the picker appears, Next is enabled; the selection turns it off and on again
        // before the channel screen for menu 2 opens.
        assertEquals(listOf("showLoading", "showMenuPicker [Orders, Payments], 0", "setNextEnabled true",
            "setNextEnabled false", "setNextEnabled true", "showChannelFragment 2"), calls.filter { it != "isViewActive" })
        assertEquals(2, presenter.selectedMenu.id)
    }

    @Test
    fun aMenuWithChildrenOpensItsOwnScreenWhichShowsThoseChildren() {
        // Replaces the first server menu with one that has two children and keeps the original
        // second menu.
        SdkTestServer.server.menus = listOf(ServerMenu(1, "orders", mapOf("en" to "Orders"), listOf(
            ServerMenu(3, "returns", mapOf("en" to "Returns")), ServerMenu(4, "late", mapOf("en" to "Late delivery")))), menus[1])
        val presenter = presenter()
        presenter.start()
        waitFor("showMenuPicker [Orders, Payments], 0")
        presenter.onMenuSelected(presenter.menus[0])
        // A menu with children opens a sub-menu screen for its id instead of its channels.
        assertEquals("openSubMenu 1", calls.last())
        calls.clear()

        // A presenter given menu id 1 lists only that menu's children.
        presenter(menuId = 1).start()
        waitFor("showMenuPicker [Returns, Late delivery], 0")

        assertEquals(listOf("showLoading", "showMenuPicker [Returns, Late delivery], 0", "setNextEnabled true"),
            calls.filter { it != "isViewActive" })
    }

    @Test
    fun aDirectAccessMenuIsChosenAtOnceAndNoMenusMeansTheMenuIsDisabled() {
        // A result holding a single menu selects it at once, without showing a picker.
        MenuUseCaseCallback(presenter()).onSuccess(GetMenus.ConfigResult(true, arrayOf(menu(2, "Payments")), true))
        waitFor("showChannelFragment 2")
        calls.clear()

        MenuUseCaseCallback(presenter()).onSuccess(GetMenus.ConfigResult(true, arrayOf(), false))
        MenuUseCaseCallback(presenter()).onSuccess(GetMenus.ConfigResult(true, arrayOf(), true))

        // Both results with no menus show the disabled dialog, whatever the last flag is.
        assertEquals(listOf("showMenuDisabledDialog", "showMenuDisabledDialog"),
            calls.filter { it != "isViewActive" && it != "isVisible" })
    }
}

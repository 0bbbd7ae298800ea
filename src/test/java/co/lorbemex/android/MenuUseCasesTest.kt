/*
 * Runs menu use cases through the shared UseCaseHandler's executeSerial, turning the callback into
 * the response object or "error" and polling the test server until one arrives. The tests cover
 * the selected menu read in the SDK's configured language and a saved selection feeding the
 * selected-menu use case. They also cover a menu fetched by id and a breadcrumb path that
 * MenuPathUseCase builds over a cache-backed MenuDataSource.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.MenuRoot
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class MenuUseCasesTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    /** The use case's answer, or "error". */
    private fun run(useCase: UseCase<*, *>, request: UseCase.RequestValues): Any {
        var answer: Any? = null
        // The cast lets one helper run any use case; a request of the wrong type would only fail
        // when the use case runs.
        @Suppress("UNCHECKED_CAST")
        Injection.provideUseCaseHandler().executeSerial(useCase as UseCase<UseCase.RequestValues, UseCase.ResponseValue>, request,
            object : UseCase.UseCaseCallback<UseCase.ResponseValue> {
                override fun onSuccess(response: UseCase.ResponseValue) { answer = response }
                override fun onError() { answer = "error" }
            })
        SdkTestServer.runUntil { answer != null }
        return answer!!
    }

    @Test
    fun theSelectedMenuComesFromTheServerInTheSdkLanguage() {
        SdkTestServer.pointAt(application)
        Ujet.init(application, UjetOption.Builder().setDefaultLanguage("es").build())

        // With no selected menu id saved yet, the use case errors; once id 2 is saved, it yields
        // the Spanish menu "Pagos".
        assertEquals("error", run(Injection.provideGetSelectedMenu(application), MenuUseCase2.MenuParams(null)))

        MenuCache(application, JsonSerializer.getInstance()).saveSelectedMenuId(2, null)
        val result = run(Injection.provideGetSelectedMenu(application), MenuUseCase2.MenuParams(null))

        assertEquals("Pagos", (result as MenuUseCase2.MenuResult).menu.name)
    }

    @Test
    fun aStoredMenuSelectionIsTheSelectedMenuAndAMenuLoadsByIdFromTheServer() {
        SdkTestServer.pointAt(application)
        Ujet.init(application, UjetOption.Builder().setDefaultLanguage("en").build())

        run(Injection.provideSaveMenuSelection(application), RecordUpdateHandler.RecordUpdateRequest(2, null))
        val selected = run(Injection.provideGetSelectedMenu(application), MenuUseCase2.MenuParams(null))
        val loaded = run(Injection.provideGetMenu(application), MenuUseCase.Params(2, null, 0, true))

        assertEquals("Payments", (selected as MenuUseCase2.MenuResult).menu.name)
        assertEquals(2, (loaded as MenuUseCase.Response).menu.id)
    }

    private fun menu(id: Int, name: String, vararg children: Menu) = Menu().apply {
        this.id = id
        this.name = name
        this.children = arrayOf(*children)
    }

    @Test
    fun aMenuPathRunsFromTheTopLevelMenuDownToTheMenu() {
        SdkTestServer.pointAt(application)
        Ujet.init(application, UjetOption.Builder().setDefaultLanguage("en").build())
        val cache = MenuCache(application, JsonSerializer.getInstance())
        // The saved tree has Orders and Support at the top and the chain Support, Billing, Refunds
        // below, saved for "en" with a null key.
        cache.saveMenu("en", MenuRoot(arrayOf(menu(1, "Orders"), menu(2, "Support", menu(4, "Billing", menu(9, "Refunds")))), false), null)
        val source = MenuDataSource(cache, MenuRepository2(Injection.provideApiManager(application)))
        // Marks the cache valid, so the data source can serve the tree saved above.
        source.isCacheValid = true
        val useCase = MenuPathUseCase(source, Injection.provideLanguageManager(application))

        assertEquals("Support / Billing / Refunds",
            (run(useCase, MenuPathUseCase.MenuPathRequest(9, null)) as MenuPathUseCase.MenuPathResponse).path)
        // Id 7 appears nowhere in the tree, so no path can be built and the use case errors.
        assertEquals("error", run(useCase, MenuPathUseCase.MenuPathRequest(7, null)))
    }
}

/*
 * Runs the SDK's company and menu use cases against the test server through the shared use-case
 * handler. `run` submits a use case serially and pumps the server until either callback has fired.
 * It returns the response, or null if onError ran. One test fetches menus remote-first with
 * Spanish as the default language, then reads the same Spanish names back through MenuCache. The
 * other fetches the company from the server and then reads the stored copy, expecting the same
 * name both times.
 */
package co.lorbemex.android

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
class CompanyMenuUseCasesTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    private fun <R> run(useCase: UseCase<*, R>, request: UseCase.RequestValues): R? where R : UseCase.ResponseValue {
        var answer: R? = null
        var done = false
        // The cast is unchecked because `UseCase<*, R>` hides the request type. Callers pass the
        // request class the use case expects.
        Injection.provideUseCaseHandler().executeSerial(useCase as UseCase<UseCase.RequestValues, R>, request,
            object : UseCase.UseCaseCallback<R> {
                override fun onSuccess(response: R) { answer = response; done = true }
                // An error leaves `answer` null, so the callers' `!!` fails the test at once
                // instead of hanging.
                override fun onError() { done = true }
            })
        SdkTestServer.runUntil { done }
        return answer
    }

    @Test
    fun menusComeInTheSdkLanguageAndAreKeptForLaterReads() {
        SdkTestServer.pointAt(application)
        Ujet.init(application, UjetOption.Builder().setDefaultLanguage("es").build())

        // Null leaves the menu key unset. The remote-first source asks the server before any
        // cached copy.
        val result = run(Injection.provideGetMenus(application), GetMenus.RequestBuilder.create(null, GetMenus.SOURCE_REMOTE_FIRST))!!

        assertEquals(true, result.success)
        assertEquals(listOf("Pedidos", "Pagos"), result.menus.map { it.name })
        var cached: MenuRoot? = null
        // Read with the same language and a null key, matching where the use case saved the menus.
        // The assertion reads `cached` right after, so it counts on the callback having run by
        // then.
        MenuCache(application, JsonSerializer.getInstance()).loadMenu("es", null, object : ResultCallback<MenuRoot> {
            override fun onSuccess(root: MenuRoot) { cached = root }
            override fun onError() {}
        })
        assertEquals(listOf("Pedidos", "Pagos"), cached!!.getMenus().map { it.name })
    }

    @Test
    fun theCompanyFromTheServerIsStoredForLocalReads() {
        SdkTestServer.pointAt(application)
        Ujet.init(application)

        val fetched = run(Injection.provideGetCompany(application), GetCompany.GetCompanyParams(true))!!
        // The first request asks the server. The second reads what that request stored.
        val stored = run(Injection.provideGetCompany(application), GetCompany.GetCompanyParams(false, true))!!

        assertEquals("Stand-in Company", fetched.company.name)
        assertEquals("Stand-in Company", stored.company.name)
    }
}

/*
 * Compares two MenuStore implementations through one load helper. The helper turns each callback
 * into the menu names plus the direct-access flag, or "error", and polls the test server until one
 * arrives. MenuRepository2 fetches from the server for each language and key. MenuCache is filled
 * with one server result saved under "es" and must then answer only for that language with no key.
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
class MenuStoreTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    /** What a store answers: the menus' names and the direct-access flag, or "error". */
    private fun load(store: MenuStore, lang: String, dapKey: String?): String {
        var answer: String? = null
        store.loadMenu(lang, dapKey, object : ResultCallback<MenuRoot> {
            override fun onSuccess(result: MenuRoot) {
                answer = result.getMenus().joinToString(",") { it.name } + " dap=" + result.isDirectAccess
            }

            override fun onError() {
                answer = "error"
            }
        })
        SdkTestServer.runUntil { answer != null }
        return answer!!
    }

    @Test
    fun menusComeFromTheServerInTheLanguageAskedAndTheCacheServesOnlyThatLanguage() {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        val remote = MenuRepository2(Injection.provideApiManager(application))

        assertEquals("Pedidos,Pagos dap=false", load(remote, "es", null))
        // A direct-access key that names a menu gets that menu alone, marked direct access.
        assertEquals("Payments dap=true", load(remote, "en", "payments"))
        // A language the server does not serve ends in onError.
        assertEquals("error", load(remote, "de", null))

        val cache = MenuCache(application, JsonSerializer.getInstance())
        var fetched: MenuRoot? = null
        remote.loadMenu("es", null, object : ResultCallback<MenuRoot> {
            override fun onSuccess(result: MenuRoot) { fetched = result }
            override fun onError() {}
        })
        SdkTestServer.runUntil { fetched != null }
        // The key passed here is null, so a later lookup with the key "orders" misses even in the
        // saved language.
        cache.saveMenu("es", fetched, null)

        assertEquals("Pedidos,Pagos dap=false", load(cache, "es", null))
        assertEquals("error", load(cache, "en", null))
        assertEquals("error", load(cache, "es", "orders"))
    }
}

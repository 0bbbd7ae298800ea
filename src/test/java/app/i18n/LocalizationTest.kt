/*
 * Loads translations under StandInServersApplication the way MainActivity does, by running
 * AwaitTranslations on the app's coroutine scope. It then checks the TranslationState that loading
 * ended on and what TranslationLookup returns. Each test sets the device language through its
 * @Config qualifiers. For a language the host lacks, the requests recorded by AppServers.backend
 * show the order of the fetches.
 */
package app.i18n

import android.os.Looper
import app.di2.AppComponent
import appbackend.AppServers
import com.main.mirobex.MainApplication
import com.main.mirobex.StandInServersApplication
import i18n.domain.AwaitTranslations
import i18n.domain.TranslationLookup
import i18n.domain.TranslationState
import i18n.domain.TranslationState.TranslationSource
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import localization.TranslationOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The translations the app loads at its start from the translations host (the stand-in, which
 * holds en_US and fr_FR), as MainActivity awaits them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInServersApplication::class)
class LocalizationTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Taken from the app's component, so the test reads the same repository that AwaitTranslations
     * updates.
     */
    private val repository = (app.getComponent() as AppComponent).localizationRepositoryProvider.get()

    /** Waits as MainActivity does (AwaitTranslations) and answers the state it ended on. */
    private fun awaitTranslations(): TranslationState {
        // Set by the launched coroutine once AwaitTranslations returns, and polled by the loop
        // below.
        var done = false
        app.coroutineScope.launch {
            AwaitTranslations(repository).execute()
            done = true
        }
        // Loops until done or 25 s pass. Each turn idles the main looper so work posted to it can
        // run, then sleeps 10 ms to give other work time.
        val deadline = System.currentTimeMillis() + 25_000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done)
        // Cast to StateFlow so the state loading ended on can be read as its current value without
        // collecting.
        return (repository.getTranslations() as StateFlow<TranslationState>).value
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun theDevicesLanguageIsFetchedAndTranslates() {
        assertEquals(TranslationState.LanguageLoaded("fr_FR", TranslationSource.NETWORK), awaitTranslations())

        // The count 2 is interpolated into the fr_FR cart.title entry, giving "Votre panier (2)".
        val count = TranslationOption.Interpolation(mapOf("count" to 2))
        assertEquals("Votre panier (2)", TranslationLookup().translate("cart.title", count))
        // An unknown key yields the default passed as the third argument.
        assertEquals("fallback", TranslationLookup().translate("no.such.key", count, "fallback"))
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun aLanguageTheHostLacksFallsBackToTheDefaultLanguage() {
        assertEquals(TranslationState.LanguageLoaded("en_US", TranslationSource.NETWORK), awaitTranslations())

        // takeLast(2) keeps the final two translation requests: the device's de_DE file first,
        // then the en_US fallback after it.
        val fetched = AppServers.backend.requests.filter { it.contains("/mixcart/translations/") }.takeLast(2)
        assertEquals(
            listOf("GET /mixcart/translations/android/de_DE.json", "GET /mixcart/translations/android/en_US.json"),
            fetched
        )
        assertEquals("Your cart (3)", TranslationLookup().translate("cart.title", TranslationOption.Interpolation(mapOf("count" to 3))))
    }
}

package co.lorbemex.android

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class LanguageManagerTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val previousLocale = Locale.getDefault()
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        Locale.setDefault(previousLocale)
    }

    /** The language the SDK settles on for the company the stand-in serves (en, es). */
    private fun chosenLanguage(option: UjetOption): String? {
        SdkTestServer.pointAt(application)
        Ujet.init(application, option)
        var chosen: String? = null
        Injection.provideLanguageManager(application).setListener { chosen = it }
        SdkTestServer.runUntil { chosen != null }
        return chosen
    }

    @Test
    fun theConfiguredLanguageComesFirstThenTheDeviceLanguageThenEnglish() {
        Locale.setDefault(Locale.GERMANY)
        assertEquals("es", chosenLanguage(UjetOption.Builder().setDefaultLanguage("es").build()))
        // German is not offered by the company, so English is taken.
        assertEquals("en", chosenLanguage(UjetOption.Builder().build()))
        // A configured language the company does not offer gives way to the device language.
        Locale.setDefault(Locale("es", "MX"))
        assertEquals("es", chosenLanguage(UjetOption.Builder().setDefaultLanguage("fr").build()))
    }
}

/*
 * Adapts the I18n singleton to TranslationStore: initialize configures namespace, placeholder
 * markers and separator, seeds the language from the device locale with en_US as fallback, then
 * loads saved state from SharedPreferences. Resources and strings are loaded under a named
 * language, and setLanguage updates language and fallback before saving to preferences.
 */
package app.i18n

import android.content.Context
import android.content.SharedPreferences
import i18n.core.I18n
import i18n.domain.TranslationStore
import i18n.domain.toAppLanguageCode
import java.util.Locale

class I18nPreferencesStore(
    private val preferences: SharedPreferences
) : TranslationStore {
    /**
     * Defers I18n.getInstance() until the store is first used rather than at construction.
     */
    private val i18nLazy = lazy { I18n.getInstance() }
    private val i18n get() = i18nLazy.value

    override suspend fun loadResource(context: Context, language: String, resource: Int): Boolean {
        // Reports true in every case, so a failure reaches callers only as a thrown exception.
        i18n.loader().fromResource(context, resource).forLanguage(language).load()
        return true
    }

    override suspend fun saveTranslation(translation: String, language: String): Boolean {
        i18n.loader().fromString(translation).forLanguage(language).load()
        return true
    }

    override fun setLanguage(language: String) {
        // Replaces the en_US fallback set in initialize with the newly chosen language.
        i18n.getOptions().setFallbackLanguage(language)
        i18n.getOptions().setLanguage(language)
        i18n.saveToPreferences(preferences)
    }

    override fun initialize() {
        with(i18n.getOptions()) {
            setFallbackLanguage("en_US")
            setNamespace("main")
            setPrefix("{{")
            setSuffix("}}")
            setSeparator(" ")
            // Use the system's language; en_US is set above as the fallback
            setLanguage(Locale.getDefault().toAppLanguageCode())
        }

        i18n.loadFromPreferences(preferences)
    }

    /**
     * The repository's loadFromFileSystem relies on this to skip the bundled file when I18n is not
     * empty.
     */
    override val isLoaded get() = !i18n.isEmpty()
}

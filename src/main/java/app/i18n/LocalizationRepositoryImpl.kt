/*
 * Loads translations in two stages and publishes progress through a state flow. loadTranslations
 * initializes the store, loads a bundled raw file matching the device locale unless the store
 * already holds translations, then fetches from LocalizationService for the device code, falling
 * back to the provider's default code only if that fetch throws. Each successful load sets the
 * active language and emits LanguageLoaded with DISK or NETWORK as its source.
 */
package app.i18n

import android.content.Context
import com.main.mirobex.R
import app.logging.Logger
import logevents.LogTarget
import com.mirobex.shared.i18n.repository.LocalizationService
import i18n.domain.LocaleProvider
import i18n.domain.LocalizationRepository
import i18n.domain.SupportedLocales
import i18n.domain.TranslationState
import i18n.domain.TranslationState.TranslationSource
import i18n.domain.TranslationStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class LocalizationRepositoryImpl(
    private val context: Context,
    private val localizationService: LocalizationService,
    private val i18nStore: TranslationStore,
    private val localeProvider: LocaleProvider
) : LocalizationRepository {

    /**
     * Starts as Empty and holds only the latest load, so a NETWORK result replaces an earlier DISK
     * one.
     */
    private val localeState = MutableStateFlow<TranslationState>(TranslationState.Empty)

    override suspend fun loadTranslations() {
        i18nStore.initialize()

        // countryCode is used as the device locale code, while languageCode is the default fetched
        // only on failure.
        val phoneLanguage = localeProvider.countryCode

        initialize(
            phoneLanguage,
            localeProvider.languageCode
        )
    }

    private suspend fun fetchLanguage(language: String) {
        val translations = localizationService.getMixCartTranslation(language)

        loadTranslation(translations, language)
    }

    private suspend fun initialize(phoneLanguage: String, defaultLanguage: String) {
        // This is the loading of translations from disk
        loadFromFileSystem()

        // call these in sequence so that the default is called only if the phone's translation doesn't work
        // This fetches ones from the BE
        val phoneLanguageSuccess = tryFetchLanguage(phoneLanguage)
        // A blank response counts as success, so the default language is not fetched in that case.
        if (!phoneLanguageSuccess) {
            tryFetchLanguage(defaultLanguage)
        }
    }

    private suspend fun loadFromFileSystem() {
        val phoneLanguage = localeProvider.countryCode

        // Skips the bundled file whenever the store already reports content after initialize.
        if (i18nStore.isLoaded) {
            return
        }

        // For example de_DE selects translations_de_de, while an unlisted code such as it_IT
        // selects the en_US file.
        val resource = when (phoneLanguage) {
            "en_US" -> R.raw.translations_en_us
            "en_CA" -> R.raw.translations_en_ca
            "en_GB" -> R.raw.translations_en_gb
            "de_DE" -> R.raw.translations_de_de
            "es_ES" -> R.raw.translations_es_es
            "fr_FR" -> R.raw.translations_fr_fr
            else -> R.raw.translations_en_us
        }

        // A code in SupportedLocales.supportedLocales but missing from the when keeps its own code and
        // still loads the en_US file.
        val locale = if (phoneLanguage in SupportedLocales.supportedLocales) phoneLanguage else "en_US"

        i18nStore.loadResource(context, locale, resource)
        i18nStore.setLanguage(locale)

        localeState.value =
            TranslationState.LanguageLoaded(locale, TranslationSource.DISK)
    }

    private suspend fun loadTranslation(translation: String, language: String) {
        // A blank response changes nothing and emits no state.
        if (translation.isNotBlank()) {
            i18nStore.saveTranslation(translation, language)
            i18nStore.setLanguage(language)

            localeState.value =
                TranslationState.LanguageLoaded(language, TranslationSource.NETWORK)
        }
    }

    private suspend fun tryFetchLanguage(language: String): Boolean {
        try {
            fetchLanguage(language)
            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.instance.logThrowable(
                Exception(
                    "Error fetching localization for language=$language",
                    e
                ),
                LogTarget.DATADOG
            )
        }

        return false
    }

    override fun getTranslations(): Flow<TranslationState> = localeState
}

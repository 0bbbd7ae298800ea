/*
 * Suspends the caller until the repository's translation flow reports loaded translations, trying
 * for a network-sourced load first and then for any non-empty state. Each wait is bounded by its
 * own ten-second timeout.
 */
package i18n.domain

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

class AwaitTranslations
(
    private val localizationRepository: LocalizationRepository,
)
{
    companion object Timeouts
    {
        private fun computeTimeoutMillis(): Long = TimeUnit.SECONDS.toMillis(10)
    }

    /**
     * Waits until translations are loaded from network - or, if that times out, waits until translations are
     * loaded from disk.
     */
    suspend fun execute()
    {
        // On timeout, withTimeoutOrNull returns null instead of throwing, so the disk wait then
        // runs. Worst case, the caller waits about twenty seconds, and neither timeout raises an
        // error.
        loadedFromNetwork() ?: loadedFromDisk()
    }

    suspend fun loadedFromDisk()
    {
        withTimeoutOrNull(computeTimeoutMillis()) {
            val state = localizationRepository.getTranslations()
            // Accepts any non-Empty state, so a network-loaded state also satisfies this wait, not
            // only a DISK one.
            state.first { it !is TranslationState.Empty }
        }
    }

    suspend fun loadedFromNetwork() =
        withTimeoutOrNull(computeTimeoutMillis()) {
            val state = localizationRepository.getTranslations()
            state.first { it is TranslationState.LanguageLoaded && it.source == TranslationState.TranslationSource.NETWORK }
        }
}

/*
 * Exposes the repository's translation load as one suspending action.
 */
package i18n.domain

class AwaitTranslationsAction
(
    private val localizationRepository: LocalizationRepository,
)
{
    suspend fun awaitTranslations() = localizationRepository.loadTranslations()
}

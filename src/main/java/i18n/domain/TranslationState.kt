/*
 * Models translation loading as either empty, or a loaded language tagged with whether it came
 * from network or disk.
 */
package i18n.domain

/**
 * State of the loaded translations.
 */
sealed class TranslationState
{
    object Empty : TranslationState()

    data class LanguageLoaded(val language: String, val source: TranslationSource): TranslationState()

    enum class TranslationSource {
        NETWORK,
        DISK,
    }
}

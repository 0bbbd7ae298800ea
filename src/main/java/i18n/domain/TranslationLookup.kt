/*
 * Resolves translation keys through the I18n singleton, wrapping the default value and any
 * interpolation into translation options. A null result becomes an empty string, with optional
 * lowercasing.
 */
package i18n.domain

import java.util.Locale
import i18n.core.I18n
import localization.TranslationOption

class TranslationLookup {

    /**
     * Looks up the translation for the key, falling back to the default value.
     */
    fun translate
            (
            key: String,
            interpolation: TranslationOption.Interpolation? = null,
            defaultValue: String? = "",
            lowerCase: Boolean = false,
            ): String
    {
        // A null defaultValue becomes an empty default, so I18n always receives a DefaultValue
        // option.
        val sanitizedDefault = TranslationOption.DefaultValue(defaultValue ?: "")
        var module: I18n = I18n.getInstance()

        // With interpolation, both options go into one Combined option, so the default still
        // applies alongside the substituted values.
        val result: String? = when (interpolation)
        {
            null -> module.translate(key, sanitizedDefault)
            else ->
            {
                val hydrated: TranslationOption.Combined = TranslationOption.Combined(interpolation, sanitizedDefault)
                module.translate(key, hydrated)
            }
        }

        var output = result ?: ""
        // Lowercasing uses the device's default locale, so the same text can lowercase differently
        // on devices with different locales.
        output = if (lowerCase) output.lowercase(Locale.getDefault()) else output
        return output
    }

    /* Convenience wrappers. */

    fun translate(key: String): String = translate(key, null, "", false)
}

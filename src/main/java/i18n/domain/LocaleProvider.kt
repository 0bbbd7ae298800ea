/*
 * Supplies the current language and country codes as separate strings.
 */
package i18n.domain

interface LocaleProvider
{
    val languageCode: String

    val countryCode: String
}

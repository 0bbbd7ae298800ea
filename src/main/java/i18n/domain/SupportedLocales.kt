/*
 * Lists the language_country codes the app supports, in the same format that toAppLanguageCode
 * produces.
 */
package i18n.domain

object SupportedLocales
{
    val supportedLocales: Array<String> =
        arrayOf(
            "en_US",
            "en_CA",
            "en_GB",
            "de_DE",
            "fr_FR",
            "es_ES",
        )
}

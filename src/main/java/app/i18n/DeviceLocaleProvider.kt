/*
 * Supplies a fixed en_US language code and the device's default locale, converted by
 * toAppLanguageCode, as the country code.
 */
package app.i18n

import i18n.domain.LocaleProvider
import i18n.domain.toAppLanguageCode
import java.util.Locale

class DeviceLocaleProvider : LocaleProvider {
    override val languageCode: String
        get() = "en_US"
    override val countryCode: String
        get() = Locale.getDefault().toAppLanguageCode()
}

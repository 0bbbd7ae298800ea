/*
 * Joins a Locale's language and country with an underscore, e.g. de_DE; with no country set, the
 * result is en_.
 */
package i18n.domain

import java.util.Locale

fun Locale.toAppLanguageCode():String = "${this.language}_${this.country}"

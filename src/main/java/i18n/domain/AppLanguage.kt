/*
 * Holds an app language code, falling back to en_US when constructed with no argument.
 */
package i18n.domain

class AppLanguage(val isoAppLanguage:String)
{
    companion object Defaults
    {
        private const val DefaultLanguage: String = "en_US"

        private fun defaultLanguage():String = DefaultLanguage
    }
    constructor() : this(defaultLanguage())
}

/*
 * Declares a store that saves or loads translation text per language, from strings or Android
 * resources. Save and load report success as a Boolean, and the store tracks a selected language.
 */
package i18n.domain

import android.content.Context

interface TranslationStore
{
    fun initialize()

    suspend fun saveTranslation(translation: String, language: String): Boolean

    fun setLanguage(isoLanguage:String)

    suspend fun loadResource(context: Context, language:String, resource:Int): Boolean

    val isLoaded: Boolean
}

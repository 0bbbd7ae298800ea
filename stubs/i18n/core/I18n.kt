// Stand-in for i18next-android's I18n singleton (no registry serves it): translations per language
// loaded from JSON (raw resources or strings), nested keys joined with ".", {{name}} interpolation,
// a fallback language, and the state kept in SharedPreferences. Only the members the app calls.
package i18n.core

import android.content.Context
import android.content.SharedPreferences
import localization.TranslationOption
import org.json.JSONObject

/**
 * Loader reads JSON from a raw resource or a string and flattens nested objects into dot-joined
 * keys in one table per language, locking the shared instance. translate then checks the current
 * language and then the fallback, else takes the option's default value, and replaces each
 * prefix-name-suffix marker with its value. saveToPreferences stores both languages and each
 * language's last loaded JSON, which loadFromPreferences feeds back through Loader.
 */
class I18n private constructor() {

    class Options {
        var language: String? = null
            private set
        var fallbackLanguage: String? = null
            private set
        var namespace: String? = null
            private set
        var prefix: String = "{{"
            private set
        var suffix: String = "}}"
            private set
        var separator: String = " "
            private set

        fun setLanguage(language: String) { this.language = language }
        fun setFallbackLanguage(language: String) { fallbackLanguage = language }
        fun setNamespace(namespace: String) { this.namespace = namespace }
        fun setPrefix(prefix: String) { this.prefix = prefix }
        fun setSuffix(suffix: String) { this.suffix = suffix }
        fun setSeparator(separator: String) { this.separator = separator }
    }

    inner class Loader {
        private var json: String? = null
        private var language: String? = null

        fun fromResource(context: Context, resource: Int): Loader = apply {
            json = context.resources.openRawResource(resource).bufferedReader().use { it.readText() }
        }

        fun fromString(json: String): Loader = apply { this.json = json }

        fun forLanguage(language: String): Loader = apply { this.language = language }

        fun load() {
            val lang = requireNotNull(language) { "no language" }
            val source = requireNotNull(json) { "no translations" }
            synchronized(this@I18n) {
                val table = translations.getOrPut(lang) { mutableMapOf() }
                flatten("", JSONObject(source), table)
                sources[lang] = source
            }
        }
    }

    private val options = Options()
    private val translations = mutableMapOf<String, MutableMap<String, String>>()
    private val sources = mutableMapOf<String, String>()

    fun getOptions(): Options = options

    fun loader(): Loader = Loader()

    @Synchronized
    fun isEmpty(): Boolean = translations.values.all { it.isEmpty() }

    /**
     * The key's text in the current language, else the fallback language, else the default value
     * of the options; null when there is none.
     */
    @Synchronized
    fun translate(key: String, option: TranslationOption): String? {
        val text = listOfNotNull(options.language, options.fallbackLanguage)
            .firstNotNullOfOrNull { translations[it]?.get(key) }
            ?: when (option) {
                is TranslationOption.DefaultValue -> option.value
                is TranslationOption.Combined -> option.defaultValue.value
                is TranslationOption.Interpolation -> null
            }
            ?: return null
        val values = when (option) {
            is TranslationOption.Interpolation -> option.values
            is TranslationOption.Combined -> option.interpolation.values
            is TranslationOption.DefaultValue -> emptyMap()
        }
        return values.entries.fold(text) { acc, (name, value) ->
            acc.replace(options.prefix + name + options.suffix, value.toString())
        }
    }

    @Synchronized
    fun saveToPreferences(preferences: SharedPreferences) {
        val editor = preferences.edit()
        editor.putString(KEY_LANGUAGE, options.language)
        editor.putString(KEY_FALLBACK, options.fallbackLanguage)
        editor.putString(KEY_SOURCES, JSONObject(sources as Map<*, *>).toString())
        editor.apply()
    }

    @Synchronized
    fun loadFromPreferences(preferences: SharedPreferences) {
        preferences.getString(KEY_LANGUAGE, null)?.let { options.setLanguage(it) }
        preferences.getString(KEY_FALLBACK, null)?.let { options.setFallbackLanguage(it) }
        val saved = preferences.getString(KEY_SOURCES, null) ?: return
        val json = JSONObject(saved)
        json.keys().forEach { lang -> loader().fromString(json.getString(lang)).forLanguage(lang).load() }
    }

    private fun flatten(prefix: String, json: JSONObject, into: MutableMap<String, String>) {
        json.keys().forEach { name ->
            val key = if (prefix.isEmpty()) name else "$prefix.$name"
            when (val value = json.get(name)) {
                is JSONObject -> flatten(key, value, into)
                else -> into[key] = value.toString()
            }
        }
    }

    companion object {
        private const val KEY_LANGUAGE = "i18n_language"
        private const val KEY_FALLBACK = "i18n_fallback_language"
        private const val KEY_SOURCES = "i18n_translations"

        private val instance = I18n()

        @JvmStatic
        fun getInstance(): I18n = instance
    }
}

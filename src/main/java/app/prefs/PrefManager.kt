/*
 * Serializes objects to JSON with Moshi and stores each as a string under its key in
 * SharedPreferences, then decodes them back with an adapter for the class the caller asks for.
 */
package app.prefs

import android.content.SharedPreferences
import androidx.core.content.edit
import com.squareup.moshi.Moshi

/**
 * Objects kept in preferences as JSON.
 */
class PrefManager(
    private val preferences: SharedPreferences,
    private val moshi: Moshi
) {
    fun <T : Any> put(key: String, value: T) {
        @Suppress("UNCHECKED_CAST")
        val json = moshi.adapter(value.javaClass as Class<T>).toJson(value)
        preferences.edit { putString(key, json) }
    }

    fun <T> get(key: String, type: Class<T>): T? {
        // A missing key returns null before any decoding is tried.
        val json = preferences.getString(key, null) ?: return null
        return moshi.adapter(type).fromJson(json)
    }

    fun clear() {
        preferences.edit { clear() }
    }
}

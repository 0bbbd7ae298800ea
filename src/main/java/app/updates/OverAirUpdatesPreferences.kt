package app.updates

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * The over-the-air updates URL set from JavaScript, kept in the React Native preferences.
 */
class OverAirUpdatesPreferences(private val preferences: SharedPreferences) {
    var updatesUrl: String?
        get() = preferences.getString(KEY, null)
        set(value) = preferences.edit { putString(KEY, value) }

    private companion object {
        const val KEY = "expo_updates_url"
    }
}

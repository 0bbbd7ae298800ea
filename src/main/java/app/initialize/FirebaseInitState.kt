package app.initialize

import android.content.SharedPreferences

class FirebaseInitState(private val sharedPrefs: SharedPreferences) {
    companion object {
        private const val INITIALIZED_KEY = "com.main.gopuff.data.initialize.FirebaseInitializationState.initialized"
    }

    /**
     * Defaults to false when the key has never been stored; each change is stored, so the next
     * start reads it.
     */
    var initialized: Boolean = sharedPrefs.getBoolean(INITIALIZED_KEY, false)
        set(value) {
            field = value
            sharedPrefs.edit().putBoolean(INITIALIZED_KEY, value).apply()
        }
}

package app.initialize

import android.content.SharedPreferences

class FirebaseInitState(sharedPrefs: SharedPreferences) {
    companion object {
        private const val INITIALIZED_KEY = "com.main.gopuff.data.initialize.FirebaseInitializationState.initialized"
    }

    /**
     * Defaults to false when the key has never been stored.
     */
    var initialized: Boolean = sharedPrefs.getBoolean(INITIALIZED_KEY, false)
}

package app.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The signed-in user's token and id, kept in the "auth" preferences; every change, from this
 * instance or another one, is emitted as an AuthStatus.
 */
class AuthRepository(context: Context) {

    private val preferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)

    private val status = MutableStateFlow(readStatus())

    // Held in a field: preferences keep only a weak reference to their listeners.
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        status.value = readStatus()
    }

    init {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    fun observeAuthStatus(): Flow<AuthStatus> = status

    fun isLoggedIn(): Boolean = token() != null

    fun token(): String? = preferences.getString(KEY_TOKEN, null)

    fun userId(): String? = preferences.getString(KEY_USER_ID, null)

    suspend fun login(accessToken: String, userId: String?) {
        preferences.edit(commit = true) {
            putString(KEY_TOKEN, accessToken)
            putString(KEY_USER_ID, userId)
        }
        status.value = readStatus()
    }

    suspend fun logout() {
        preferences.edit(commit = true) { clear() }
        status.value = readStatus()
    }

    private fun readStatus(): AuthStatus =
        if (token() != null) AuthStatus.Authenticated(userId()) else AuthStatus.Unauthenticated

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_USER_ID = "user_id"
    }
}

sealed class AuthStatus {
    data class Authenticated(val userId: String?) : AuthStatus()
    object Unauthenticated : AuthStatus()
}

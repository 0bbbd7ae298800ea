package lq

import app.auth.AuthRepository

/**
 * The signed-in user as the screens see it: token and id, null when nobody is signed in.
 */
class AuthenticatedState(private val authRepository: AuthRepository) {
    fun token(): String? = authRepository.token()

    fun userId(): String? = authRepository.userId()
}

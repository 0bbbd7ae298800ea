package auth

import app.auth.AuthRepository
import app.auth.AuthStatus
import kotlinx.coroutines.flow.Flow

/**
 * The signed-in state as it changes.
 */
class ObserveAuthState(private val authRepository: AuthRepository) {
    operator fun invoke(): Flow<AuthStatus> = authRepository.observeAuthStatus()
}

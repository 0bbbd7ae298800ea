package auth

import lq.AuthenticatedState

/**
 * Whether a user is signed in now.
 */
class LoginStatus(private val authenticatedState: AuthenticatedState) {
    operator fun invoke(): Boolean = authenticatedState.token() != null
}

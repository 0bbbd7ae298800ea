package user

import lq.AuthenticatedState

/**
 * The signed-in user's id, or null.
 */
class GetCurrentUserId(private val authenticatedState: AuthenticatedState) {
    operator fun invoke(): String? = authenticatedState.userId()
}

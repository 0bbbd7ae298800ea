package interceptor

import lq.AuthenticatedState
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the signed-in user's bearer token to each API request.
 */
class AuthInterceptor(private val authenticatedState: AuthenticatedState) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = authenticatedState.token() ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}

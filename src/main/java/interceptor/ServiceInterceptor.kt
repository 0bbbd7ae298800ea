package interceptor

import i18n.domain.AppLanguage
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the API the app's language on each request.
 */
class ServiceInterceptor(private val appLanguage: AppLanguage) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("Accept-Language", appLanguage.isoAppLanguage.replace('_', '-'))
                .build()
        )
}

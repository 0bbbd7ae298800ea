/*
 * Builds the main API stack: a Moshi instance, an OkHttp client, a Retrofit rooted at the v3 path
 * of baseUrl, and the address and user services created from it. provideMoshi and
 * provideOkHttpClient feed provideMainRetrofit, and its result feeds both service methods.
 */
package app.di3

import app.logging.Logger
import com.main.mirobex.data.source.api.AddressesService
import com.main.mirobex.data.source.api.UserService
import interceptor.AuthInterceptor
import interceptor.ServiceInterceptor
import app.net.json.MoshiConverterFactory
import app.net.json.DefaultIfUnknownFactory
import com.datadog.android.okhttp.DatadogInterceptor
import com.datadog.android.okhttp.trace.TracingInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.Date

class NetworkModule(val baseUrl: String) {

    /**
     * DefaultIfUnknownFactory is added first, so Moshi asks it before the Date adapter. nullSafe
     * turns a JSON null into a null Date instead of failing.
     */
    fun provideMoshi(): Moshi =
        Moshi.Builder()
            .add(DefaultIfUnknownFactory())
            .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
            .build()

    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor,
        serviceInterceptor: ServiceInterceptor
    ): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient.Builder()

        val hosts = listOf(baseUrl)

        // Auth and service interceptors are added before the Datadog and logging interceptors, so
        // those later interceptors see requests with their changes.
        okHttpClientBuilder.addInterceptor(authInterceptor)
        okHttpClientBuilder.addInterceptor(serviceInterceptor)

        okHttpClientBuilder.addInterceptor(DatadogInterceptor.Builder(hosts).build())
        okHttpClientBuilder.addNetworkInterceptor(TracingInterceptor.Builder(hosts).build())

        val httpLoggingInterceptor: HttpLoggingInterceptor =
            HttpLoggingInterceptor { logMainHttp(it) }.also {
                it.level = HttpLoggingInterceptor.Level.BASIC
            }
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor)

        return okHttpClientBuilder.build()
    }

    fun provideMainRetrofit(
        moshi: Moshi,
        okHttpClient: OkHttpClient
    ): Retrofit =
        Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl("${baseUrl}v3/")
            .client(okHttpClient)
            .build()

    fun provideAddressesService(retrofit: Retrofit): AddressesService =
        retrofit.create(AddressesService::class.java)

    fun provideUserService(retrofit: Retrofit): UserService =
        retrofit.create(UserService::class.java)

    private companion object {
        private fun logMainHttp(message: String) {
            Logger.instance.debug("OkHttp main_client", message)
        }
    }
}

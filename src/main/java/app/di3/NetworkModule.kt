package app.di3

import app.logging.Logger
import com.main.mirobex.data.source.api.AddressesService
import com.main.mirobex.data.source.api.UserService
import interceptor.AuthInterceptor
import interceptor.ServiceInterceptor
import json.ApiConverterFactory
import app.net.json.DefaultIfUnknownFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.Date

class NetworkModule(val baseUrl: String) {

    fun provideMoshi(): kv.r_2 =
        kv.r_2.b_2()
            .b(DefaultIfUnknownFactory())
            .a(Date::class.java, lv.b_2().g())
            .c()

    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor,
        serviceInterceptor: ServiceInterceptor
    ): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient.Builder()

        val hosts = listOf(baseUrl)

        // Registered in this order: auth, then service, then the host-based entries, then the
        // logger last.
        okHttpClientBuilder.a(authInterceptor)
        okHttpClientBuilder.a(serviceInterceptor)

        okHttpClientBuilder.a(k8.g_2(hosts))
        okHttpClientBuilder.b(d9.e_2(hosts))

        val httpLoggingInterceptor: k70.a_2 =
            k70.a_2 { logMainHttp(it) }.also {
                it.e(k70.a_2.a_3.BODY)
            }
        okHttpClientBuilder.a(httpLoggingInterceptor)

        return okHttpClientBuilder.build()
    }

    /**
     * Every main API service shares this client, so all its calls pass through the auth and
     * service interceptors.
     */
    fun provideMainRetrofit(
        moshi: kv.r_2,
        okHttpClient: OkHttpClient
    ): Retrofit =
        Retrofit.Builder()
            .addConverterFactory(ApiConverterFactory.create(moshi))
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

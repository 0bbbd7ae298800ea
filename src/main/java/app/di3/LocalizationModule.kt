/*
 * Builds the network stack and the repository for translations. provideLocalizationRetrofit
 * creates an OkHttp client with 30-second timeouts, Datadog tracing, a header interceptor and
 * body-level logging, then wraps it in a Retrofit that reads plain-string responses.
 * provideLocalizationService turns that Retrofit into a LocalizationService. provideLocalizer
 * joins the service with a preferences-backed TranslationStore and a device LocaleProvider into
 * the repository. The base URL defaults to a public assets host and can be replaced through the
 * constructor.
 */
package app.di3

import android.content.Context
import android.content.SharedPreferences
import app.i18n.DeviceLocaleProvider
import app.i18n.I18nPreferencesStore
import app.logging.Logger
import com.mirobex.shared.i18n.repository.LocalizationService
import i18n.domain.AppLanguage
import i18n.domain.LocaleProvider
import i18n.domain.LocalizationRepository
import i18n.domain.TranslationStore
import interceptor.HeaderInterceptor
import com.datadog.android.okhttp.DatadogInterceptor
import com.datadog.android.okhttp.trace.TracingInterceptor
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class LocalizationModule @JvmOverloads constructor(
    private val baseUrl: String = "https://publicassets.app.example/"
) {

    fun provideLocalizationRetrofit(): Retrofit {
        // Both Datadog interceptors get this one-entry list as their hosts, so it holds only
        // baseUrl.
        val hosts = listOf(baseUrl)

        val okHttpClientBuilder =
            OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(DatadogInterceptor.Builder(hosts).build())
                .addInterceptor(HeaderInterceptor())
                .addNetworkInterceptor(TracingInterceptor.Builder(hosts).build())

        val httpLoggingInterceptor =
            HttpLoggingInterceptor { message -> logLocalizationHttp(message) }.also {
                it.level = HttpLoggingInterceptor.Level.BODY
            }
        // It is added after the other application interceptors, so it logs each request as
        // HeaderInterceptor left it.
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor)

        val client = okHttpClientBuilder.build()

        // Responses are read as plain strings by the scalars converter. Rx calls subscribe on the
        // io scheduler.
        return Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .baseUrl(baseUrl)
            .client(client)
            .build()
    }

    fun provideLocalizationService(retrofit: Retrofit): LocalizationService {
        return retrofit.create(LocalizationService::class.java)
    }

    fun provideI18nStore(preferences: SharedPreferences): TranslationStore =
        I18nPreferencesStore(preferences)

    fun provideLocaleFormatter(): AppLanguage {
        return AppLanguage()
    }

    fun provideLocaleProvider(): LocaleProvider =
        DeviceLocaleProvider()

    /**
     * Returns app.i18n.LocalizationRepositoryImpl as the i18n.domain interface of the same name.
     */
    fun provideLocalizer(
        context: Context,
        localizationService: LocalizationService,
        i18nStore: TranslationStore,
        localeProvider: LocaleProvider
    ): LocalizationRepository =
        app.i18n.LocalizationRepositoryImpl(
            context = context,
            localizationService = localizationService,
            i18nStore = i18nStore,
            localeProvider = localeProvider
        )

    private companion object {
        private fun logLocalizationHttp(message: String) {
            Logger.instance.debug("OkHttp localization_client", message)
        }
    }
}

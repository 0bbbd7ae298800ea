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
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the client for translation assets, separate from the main API client.
 */
class LocalizationModule {

    fun provideLocalizationRetrofit(): Retrofit {
        // Must name the same host as the baseUrl below; change both together.
        val hosts = listOf("https://publicassets.app.example/")

        // Both calls take 30-second values, and HeaderInterceptor is registered between the two
        // host-based entries.
        val okHttpClientBuilder =
            OkHttpClient.Builder()
                .R(30, TimeUnit.SECONDS)
                .g(30, TimeUnit.SECONDS)
                .a(k8.g_2(hosts))
                .a(HeaderInterceptor())
                .b(d9.e_2(hosts))

        // Every message goes to the debug log under the localization tag, at BODY level.
        val httpLoggingInterceptor =
            k70.a_2({ message -> logLocalizationHttp(message) }).also {
                it.c(k70.a_2.a_3.BODY)
            }
        okHttpClientBuilder.a(httpLoggingInterceptor)

        val client = okHttpClientBuilder.build()

        // Responses are read as plain strings by the scalars converter. Rx calls subscribe on the
        // scheduler from k20.a_2.b().
        return Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(k20.a_2.b()))
            .baseUrl("https://publicassets.app.example/")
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
     * Returns app.i18n.LocalizationRepository as the i18n.domain interface of the same name.
     */
    fun provideLocalizer(
        context: Context,
        localizationService: LocalizationService,
        i18nStore: TranslationStore,
        localeProvider: LocaleProvider
    ): LocalizationRepository =
        app.i18n.LocalizationRepository(
            context = context,
            localizationService = localizationService,
            translationStore = i18nStore,
            localeProvider = localeProvider
        )

    private companion object {
        private fun logLocalizationHttp(message: String) {
            Logger.instance.debug("OkHttp localization_client", message)
        }
    }
}

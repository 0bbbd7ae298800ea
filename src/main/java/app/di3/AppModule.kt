/*
 * Supplies app-wide Android objects: the application and its context, a Braze instance,
 * notification helpers, two private SharedPreferences files, WorkManager and consent stores. Most
 * methods take a Context parameter rather than reading it from the application field, so the
 * caller decides which context is passed in.
 */
package app.di3

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import com.braze.Braze
import com.main.mirobex.MiroBexApplication
import notification.NotificationFactory
import payment.PaymentsManagerProvider
import privacy.ConsentStore
import consent.NovusConsentRepository

class AppModule(val application: MiroBexApplication) {
    fun provideApplication(): Application = application

    /**
     * Passes the application context rather than an activity context to Braze.getInstance.
     */
    fun provideBraze(): Braze {
        return Braze.getInstance(application.applicationContext)
    }

    fun provideApplicationContext(): Context = application.applicationContext

    fun provideNotificationManager(context: Context) = NotificationManagerCompat.from(context)

    fun provideNotificationFactory(): PaymentsManagerProvider = NotificationFactory()

    /**
     * Opens the private "react-native" preferences file; providePrefs opens a separate "prefs"
     * file, so the two never share keys.
     */
    fun provideReactNativePrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("react-native", Context.MODE_PRIVATE)
    }

    fun providePrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
    }

    fun provideWorkManager(context: Context): WorkManager {
        return WorkManager.getInstance(context)
    }

    /**
     * Each call builds a new NovusConsentRepository; the component keeps one for all its callers.
     */
    fun provideConnectivityObserver(context: Context): ConsentStore {
        return NovusConsentRepository(context)
    }

    /**
     * Builds its own NovusConsentRepository, separate from the one provideConnectivityObserver
     * returns.
     */
    fun provideNetworkObserver(context: Context): ConsentStore {
        return NovusConsentRepository(context)
    }
}

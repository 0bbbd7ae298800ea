package app.initialize

import app.monitoring.RemoteConfigClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import ml.b_2

internal class FirebaseUninitializer(
    private val analytics: FirebaseAnalytics,
    private val crashlytics: FirebaseCrashlytics,
    private val messaging: FirebaseMessaging,
    private val performance: RemoteConfigClient,
    private val firebaseInitializationState: FirebaseInitState,
) {
    fun uninitialize() {
        val firebaseInitializer = this
        firebaseInitializer.run {
            // Returns early if Firebase was never initialized, so this function makes no Firebase
            // call at all.
            if (!firebaseInitializationState.initialized) return

            // disables messaging
            messaging.setAutoInitEnabled(false)
            // Turning off auto init stops a new token from being created, and deleting the token
            // removes the one already issued.
            messaging.deleteToken()

            // disables analytics
            analytics.setAnalyticsCollectionEnabled(false)

            // disables crashlytics
            crashlytics.setCrashlyticsCollectionEnabled(false)
            // Reports queued before consent was withdrawn are discarded instead of being sent
            // later.
            crashlytics.deleteUnsentReports()

            // disables performance monitoring
            performance.setCollectionEnabled(false)

            // update consent
            val consentStatusBuilder = b_2()
            val denied = FirebaseAnalytics.ConsentStatus.DENIED
            consentStatusBuilder.b(denied)
            consentStatusBuilder.c(denied)
            analytics.setConsent(consentStatusBuilder.a())

            // updates initialization state
            firebaseInitializationState.initialized = false
        }
    }
}

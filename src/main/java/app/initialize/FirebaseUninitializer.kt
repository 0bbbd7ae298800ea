/*
 * Tears down Firebase after marketing consent is lost. It stops messaging auto-init, turns off
 * analytics, Crashlytics and performance collection, and sets both ad and analytics storage
 * consent to denied. It then clears the shared FirebaseInitState flag. That flag gates the whole
 * sequence, so repeated calls do nothing until something sets it back to true.
 */
package app.initialize

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.analytics.ktx.ConsentBuilder

class FirebaseUninitializer(
    private val analytics: FirebaseAnalytics,
    private val crashlytics: FirebaseCrashlytics,
    private val messaging: FirebaseMessaging,
    private val performance: FirebasePerformance,
    private val firebaseInitializationState: FirebaseInitState,
) {
    fun uninitialize() {
        val firebaseInitializer = this
        firebaseInitializer.run {
            if (!firebaseInitializationState.initialized) return

            // disables messaging
            messaging.setAutoInitEnabled(false)
            // Turning off auto-init only stops new registrations, so the token already issued is
            // deleted as well.
            messaging.deleteToken()

            // disables analytics
            analytics.setAnalyticsCollectionEnabled(false)

            // disables crashlytics
            crashlytics.setCrashlyticsCollectionEnabled(false)
            // Reports collected before collection was switched off are dropped rather than sent on
            // a later launch.
            crashlytics.deleteUnsentReports()

            // disables performance monitoring
            performance.isPerformanceCollectionEnabled = false

            // update consent
            val consentStatusBuilder = ConsentBuilder()
            val denied = FirebaseAnalytics.ConsentStatus.DENIED
            consentStatusBuilder.adStorage = denied
            consentStatusBuilder.analyticsStorage = denied
            analytics.setConsent(consentStatusBuilder.asMap())

            // updates initialization state
            firebaseInitializationState.initialized = false
        }
    }
}

package app.initialize

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.main.mirobex.MiroBexApplication
import privacy.ConsentStore
import com.google.firebase.analytics.ktx.ConsentBuilder
import com.google.firebase.perf.FirebasePerformance

class FirebaseInitializer(
    private val consentRepository: ConsentStore,
    private val analytics: FirebaseAnalytics,
    private val crashlytics: FirebaseCrashlytics,
    private val messaging: FirebaseMessaging,
    private val performance: FirebasePerformance,
    private val uninitializeFirebase: FirebaseUninitializer,
    private val firebaseInitializationState: FirebaseInitState
) : MiroBexApplication.ApplicationInitializer {


    override fun initialize(context: Context) {
        // shouldTrack is tied to whether or not consent is given.
        val shouldTrack = consentRepository.isConsentGiven()

        // Crashlytics collection follows isConsentRequired, not isConsentGiven.
        val enableCrashlytics = consentRepository.isConsentRequired()

        // If trackers are already initialized, fast forward.
        if (shouldTrack == firebaseInitializationState.initialized) {
            // Repeated calls do nothing while the tracking decision matches the recorded state.
            return
        }

        if (shouldTrack) {
            messaging.setAutoInitEnabled(true)
            analytics.setAnalyticsCollectionEnabled(true)
            crashlytics.setCrashlyticsCollectionEnabled(enableCrashlytics)
            performance.isPerformanceCollectionEnabled = true
            // Marks the state so the next call that still has consent returns early.
            firebaseInitializationState.initialized = true

            // Inform the SDK that consent has been granted
            val consent = ConsentBuilder()
            // The same granted value is set for ad and analytics storage before the map is applied
            // through analytics.setConsent.
            val granted = FirebaseAnalytics.ConsentStatus.GRANTED
            consent.adStorage = granted
            consent.analyticsStorage = granted

            analytics.setConsent(consent.asMap())
        } else {
            // This branch leaves initialized unchanged.
            uninitializeFirebase.uninitialize()
        }
    }
}

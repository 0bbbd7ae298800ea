package app.initialize

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.main.mirobex.MiroBexApplication
import privacy.ConsentRepository
import remoteconfig.RemoteConfigClient

class FirebaseInitializer(
    private val consentRepository: ConsentRepository,
    private val analytics: FirebaseAnalytics,
    private val crashlytics: FirebaseCrashlytics,
    private val messaging: FirebaseMessaging,
    private val performance: RemoteConfigClient,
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
            analytics.d(true)
            crashlytics.setCrashlyticsCollectionEnabled(enableCrashlytics)
            performance.setCollectionEnabled(true)
            // Marks the state so the next call that still has consent returns early.
            firebaseInitializationState.initialized = true

            // Inform the SDK that consent has been granted
            val consent = ml.b_2()
            // The same granted value is passed to both b and c before a() is applied through
            // analytics.e.
            val granted = FirebaseAnalytics.a_2.GRANTED
            consent.b(granted)
            consent.c(granted)

            analytics.e(consent.a())
        } else {
            // This branch leaves initialized unchanged.
            uninitializeFirebase.uninitialize()
        }
    }
}

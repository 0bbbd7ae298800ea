/*
 * Assembles the app's startup work into an InitializerRegistry and returns it as
 * MiroBexApplication.ApplicationInitializer. Each parameter is registered exactly once, in the
 * order written below: logging comes first and shortcuts come last. Several parameter names differ
 * from their types, so go by the type when tracing what is registered.
 */
package app.di3

import app.initialize.ActivityCallbacksInitializer
import app.initialize.AppStateInitializer
import app.initialize.BrazeInitializer
import app.initialize.FirebaseInitializer
import app.initialize.InitializerRegistry
import app.initialize.ListenForAuthStatusChanges
import app.initialize.ListenForMarketingConsentChanges
import app.initialize.LocalizationInitializer
import app.initialize.NetworkReachabilityTracker
import app.initialize.OverAirUpdatesInitializer
import app.initialize.PackageVersionInitializer
import app.initialize.ProviderInstallerInitializer
import app.initialize.RxErrorHandlerInitializer
import app.initialize.ShortcutsInitializer
import app.initialize.ThirdPartySdkInitializer
import com.main.mirobex.MiroBexApplication
import logging.AppLoggingInitializer
import thirdparty.CardScanInitializer
import thirdparty.FlipperInitializer
import thirdparty.SoLoaderInitializer
import tracking.AppTrackingInitializer

class StartupModule {

    fun provideStartupSequence(
        listenForAuthStatusChanges: ListenForAuthStatusChanges,
        errorHandlerInitialization: RxErrorHandlerInitializer,
        firebaseInitializer: FirebaseInitializer,
        providerInstallerInitializer: ProviderInstallerInitializer,
        brazeInitializer: BrazeInitializer,
        activityLifecycleManagerInitializer: ActivityCallbacksInitializer,
        applicationLifecycleObserversInitializer: AppStateInitializer,
        connectivityObserverInitializer: NetworkReachabilityTracker,
        localizationInitializer: LocalizationInitializer,
        flipperInitializer: FlipperInitializer,
        soLoaderInitializer: SoLoaderInitializer,
        cardScanInitializer: CardScanInitializer,
        facebookInitializer: ThirdPartySdkInitializer,
        reactNativeSharedPrefsInitializer: PackageVersionInitializer,
        otaUpdatesControllerInitializer: OverAirUpdatesInitializer,
        initializeAppTracking: AppTrackingInitializer,
        initializeAppLogging: AppLoggingInitializer,
        listenForMarketingConsentChanges: ListenForMarketingConsentChanges,
        shortcutsInitializer: ShortcutsInitializer
    ): MiroBexApplication.ApplicationInitializer {
        // apply runs the registration calls on the new registry and then returns that registry.
        return InitializerRegistry().apply {
            // Logging
            addInitializer(initializeAppLogging)

            // Tracking
            addInitializer(initializeAppTracking)

            // Firebase
            addConfiguration(firebaseInitializer)

            // This parameter holds a PackageVersionInitializer, and it is registered right after
            // the Firebase configuration.
            addInitializer(reactNativeSharedPrefsInitializer)

            addInitializer(providerInstallerInitializer)

            // Observers
            listenForAuthStatusChanges.let { addInitializer(it) }

            errorHandlerInitialization.let { addInitializer(it) }

            addInitializer(activityLifecycleManagerInitializer)

            addInitializer(applicationLifecycleObserversInitializer)

            // Network reachability listener
            addInitializer(connectivityObserverInitializer)

            // Localization
            addInitializer(localizationInitializer)

            // Braze
            addInitializer(brazeInitializer)

            // The facebookInitializer parameter holds a ThirdPartySdkInitializer.
            addInitializer(facebookInitializer)

            addInitializer(flipperInitializer)

            // SoLoader and card scanning are registered together, after Flipper and before the
            // marketing-consent listener.
            addInitializer(soLoaderInitializer)
            addInitializer(cardScanInitializer)

            // Marketing consent
            addInitializer(listenForMarketingConsentChanges)

            addInitializer(otaUpdatesControllerInitializer)
            addInitializer(shortcutsInitializer)
        }
    }
}

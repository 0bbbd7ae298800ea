package app.di3;

import app.initialize.ActivityCallbacksInitializer;
import app.initialize.AppStateInitializer;
import app.initialize.BrazeInitializer;
import app.initialize.FirebaseAppIndexingInitializer;
import app.initialize.FirebaseInitializer;
import app.initialize.ListenForAuthStatusChanges;
import app.initialize.ListenForMarketingConsentChanges;
import app.initialize.LocalizationInitializer;
import app.initialize.NetworkReachabilityTracker;
import app.initialize.OverAirUpdatesInitializer;
import app.initialize.PackageVersionInitializer;
import app.initialize.RxErrorHandlerInitializer;
import app.initialize.ShortcutsInitializer;
import app.initialize.ThirdPartySdkInitializer;

import com.main.mirobex.MiroBexApplication;

import detection.PackageDetector;

import identity.FpidGenerator;

import prefs.SecretsServiceInitializer;
import prefs.SecureStoreInitializer;
import prefs.SharedPrefsInitializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MiroBexApplicationFactory {
  /**
   * This takes every startup step as an argument and forwards all nineteen in this exact order to
   * provideStartupSequence. Only the resulting initializer is checked with checkProvided; none of
   * the steps is. Adding a step means changing this signature and the module call together,
   * keeping positions aligned.
   */
  public static MiroBexApplication.ApplicationInitializer provideAppInitializer(
      StartupModule instance, ListenForAuthStatusChanges listenForAuthStatusChanges,
      RxErrorHandlerInitializer rxErrors, FirebaseInitializer firebase,
      FirebaseAppIndexingInitializer firebaseAppIndexing, BrazeInitializer brazeInitializer,
      ActivityCallbacksInitializer activityCallbacksInitializer,
      AppStateInitializer appStateInitializer,
      NetworkReachabilityTracker networkReachabilityTracker,
      LocalizationInitializer localization, SharedPrefsInitializer sharedPrefs,
      SecureStoreInitializer secureStore, SecretsServiceInitializer secretsService,
      ThirdPartySdkInitializer thirdPartySdkInitializer,
      PackageVersionInitializer packageVersionInitializer,
      OverAirUpdatesInitializer overAirUpdatesInitializer, PackageDetector packageDetector,
      FpidGenerator fpidGenerator, ListenForMarketingConsentChanges listenForMarketingConsentChanges,
      ShortcutsInitializer shortcuts) {
    return Preconditions.checkNotNullFromProvides(instance.provideStartupSequence(listenForAuthStatusChanges, rxErrors, firebase, firebaseAppIndexing, brazeInitializer, activityCallbacksInitializer, appStateInitializer, networkReachabilityTracker, localization, sharedPrefs, secureStore, secretsService, thirdPartySdkInitializer, packageVersionInitializer, overAirUpdatesInitializer, packageDetector, fpidGenerator, listenForMarketingConsentChanges, shortcuts));
  }
}

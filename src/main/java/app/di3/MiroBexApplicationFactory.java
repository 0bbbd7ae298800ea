/*
 * Produces the MiroBexApplication.ApplicationInitializer by forwarding a fixed list of startup
 * step objects to StartupModule.provideStartupSequence. There is no provider-based get(), only a
 * static method, so the caller must already have built every step. The steps cover Firebase,
 * Braze, provider installation, Flipper, SoLoader, card scanning, tracking, logging and shortcuts,
 * among others. Whether and in what order they run is decided by provideStartupSequence, not here.
 */
package app.di3;

import app.initialize.ActivityCallbacksInitializer;
import app.initialize.AppStateInitializer;
import app.initialize.BrazeInitializer;
import app.initialize.FirebaseInitializer;
import app.initialize.ListenForAuthStatusChanges;
import app.initialize.ListenForMarketingConsentChanges;
import app.initialize.LocalizationInitializer;
import app.initialize.NetworkReachabilityTracker;
import app.initialize.OverAirUpdatesInitializer;
import app.initialize.PackageVersionInitializer;
import app.initialize.ProviderInstallerInitializer;
import app.initialize.RxErrorHandlerInitializer;
import app.initialize.ShortcutsInitializer;
import app.initialize.ThirdPartySdkInitializer;

import com.main.mirobex.MiroBexApplication;

import dagger.internal.Preconditions;

import logging.AppLoggingInitializer;

import thirdparty.CardScanInitializer;
import thirdparty.FlipperInitializer;
import thirdparty.SoLoaderInitializer;

import tracking.AppTrackingInitializer;

/**
 * The class has no fields, so it keeps no state between calls.
 */
public final class MiroBexApplicationFactory {
  /**
   * This takes every startup step as an argument and forwards all nineteen in this exact order to
   * provideStartupSequence. Only the resulting initializer is checked with checkNotNullFromProvides; none of
   * the steps is. Adding a step means changing this signature and the module call together,
   * keeping positions aligned.
   */
  public static MiroBexApplication.ApplicationInitializer provideAppInitializer(
      StartupModule instance, ListenForAuthStatusChanges listenForAuthStatusChanges,
      RxErrorHandlerInitializer rxErrors, FirebaseInitializer firebase,
      ProviderInstallerInitializer providerInstaller, BrazeInitializer brazeInitializer,
      ActivityCallbacksInitializer activityCallbacksInitializer,
      AppStateInitializer appStateInitializer,
      NetworkReachabilityTracker networkReachabilityTracker,
      LocalizationInitializer localization, FlipperInitializer flipper,
      SoLoaderInitializer soLoader, CardScanInitializer cardScan,
      ThirdPartySdkInitializer thirdPartySdkInitializer,
      PackageVersionInitializer packageVersionInitializer,
      OverAirUpdatesInitializer overAirUpdatesInitializer, AppTrackingInitializer appTracking,
      AppLoggingInitializer appLogging, ListenForMarketingConsentChanges listenForMarketingConsentChanges,
      ShortcutsInitializer shortcuts) {
    // Every step has a distinct type, so a misaligned argument list fails to compile rather than
    // passing a step to the wrong parameter. An exception thrown by provideStartupSequence
    // propagates unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideStartupSequence(listenForAuthStatusChanges, rxErrors, firebase, providerInstaller, brazeInitializer, activityCallbacksInitializer, appStateInitializer, networkReachabilityTracker, localization, flipper, soLoader, cardScan, thirdPartySdkInitializer, packageVersionInitializer, overAirUpdatesInitializer, appTracking, appLogging, listenForMarketingConsentChanges, shortcuts));
  }
}

/*
 * Builds the ReactNativeHostInternal by passing a TheseusPackage from the held provider to
 * ReactNativeHostModule.provideReactNativeHost. get() resolves the package first, then delegates
 * to the static provideTrackingService for the null check.
 */
package app.di3;

import theseus.TheseusPackage;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import reacthost.ReactNativeHostInternal;

public final class TrackingServiceFactory implements Factory<ReactNativeHostInternal> {
  public final ReactNativeHostModule module;

  /**
   * Supplies the TheseusPackage handed to provideReactNativeHost; it is read once per get().
   */
  public final Provider<TheseusPackage> trackerProvider;

  public TrackingServiceFactory(ReactNativeHostModule module,
      Provider<TheseusPackage> trackerProvider) {
    this.module = module;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public ReactNativeHostInternal get() {
    // Nothing is cached, so each call asks the module for a host again.
    return provideTrackingService(module, trackerProvider.get());
  }

  public static TrackingServiceFactory create(ReactNativeHostModule module,
      Provider<TheseusPackage> trackerProvider) {
    return new TrackingServiceFactory(module, trackerProvider);
  }

  /**
   * The static form for callers holding a tracker. Only the returned ReactNativeHostInternal is checked
   * with checkNotNullFromProvides.
   */
  public static ReactNativeHostInternal provideTrackingService(ReactNativeHostModule instance,
      TheseusPackage tracker) {
    return Preconditions.checkNotNullFromProvides(instance.provideReactNativeHost(tracker));
  }
}

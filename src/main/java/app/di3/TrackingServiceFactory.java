package app.di3;

import host.HostTracker;

import javax.inject.Provider;

import providers.InstanceFactory;
import providers.NullChecks;

import reacthost.ReactHostHandle;

public final class TrackingServiceFactory implements InstanceFactory<ReactHostHandle> {
  public final ReactNativeHostModule module;

  public final Provider<HostTracker> trackerProvider;

  public TrackingServiceFactory(ReactNativeHostModule module,
      Provider<HostTracker> trackerProvider) {
    this.module = module;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public ReactHostHandle get() {
    return provideTrackingService(module, trackerProvider.get());
  }

  public static TrackingServiceFactory create(ReactNativeHostModule module,
      Provider<HostTracker> trackerProvider) {
    return new TrackingServiceFactory(module, trackerProvider);
  }

  /**
   * The static form for callers holding a tracker. Only the returned ReactHostHandle is checked
   * with checkProvided.
   */
  public static ReactHostHandle provideTrackingService(ReactNativeHostModule instance,
      HostTracker tracker) {
    return NullChecks.checkProvided(instance.provideReactNativeHost(tracker));
  }
}

package app.di3;

import host.HostTracker;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import reacthost.ReactHostHandle;

public final class TrackingServiceFactory implements Factory<ReactHostHandle> {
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
    return Preconditions.checkNotNullFromProvides(instance.provideReactNativeHost(tracker));
  }
}

package app.di3;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import remoteconfig.RemoteConfigClient;

public final class RemoteConfigFactory implements Factory<RemoteConfigClient> {
  /**
   * Calls provideFirebaseInstance on the given module and passes the result through d_2.d.
   */
  public static RemoteConfigClient provideRemoteConfig(FirebaseModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseInstance());
  }

  @Override
  public RemoteConfigClient get() {
    return provideRemoteConfig(null);
  }
}

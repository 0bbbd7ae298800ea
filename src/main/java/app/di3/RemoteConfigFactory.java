package app.di3;

import bw.d_2;

import bw.c_2;

import remoteconfig.RemoteConfigClient;

public final class RemoteConfigFactory implements c_2<RemoteConfigClient> {
  /**
   * Calls provideFirebaseInstance on the given module and passes the result through d_2.d.
   */
  public static RemoteConfigClient provideRemoteConfig(FirebaseModule2 instance) {
    return d_2.d(instance.provideFirebaseInstance());
  }

  @Override
  public RemoteConfigClient get() {
    return provideRemoteConfig(null);
  }
}

package app.di3;

import android.content.Context;

import connectivity.ConnectivityObserver;

import providers.InstanceFactory;
import providers.NullChecks;

public final class PlatformServiceFactory implements InstanceFactory<ConnectivityObserver> {
  /**
   * The caller supplies the Context, and the module builds the ConnectivityObserver from it.
   */
  public static ConnectivityObserver providePlatformService(AppModule instance, Context context) {
    return NullChecks.checkProvided(instance.provideConnectivityObserver(context));
  }
}

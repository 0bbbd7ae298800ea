package app.di3;

import android.content.Context;

import connectivity.ConnectivityObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlatformServiceFactory {
  /**
   * The caller supplies the Context, and the module builds the ConnectivityObserver from it.
   */
  public static ConnectivityObserver providePlatformService(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityObserver(context));
  }
}

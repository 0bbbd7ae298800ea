package app.di3;

import android.content.Context;

import privacy.ConsentStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlatformServiceFactory {
  /**
   * The caller supplies the Context, and the module builds the ConsentStore from it.
   */
  public static ConsentStore providePlatformService(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityObserver(context));
  }
}

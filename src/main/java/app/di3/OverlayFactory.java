package app.di3;

import android.content.Context;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import privacy.ConsentStore;

public final class OverlayFactory implements Factory<ConsentStore> {
  /**
   * Calls provideNetworkObserver on the given module and passes the result through checkNotNullFromProvides.
   */
  public static ConsentStore provideOverlay(AppModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.provideNetworkObserver(context));
  }

  @Override
  public ConsentStore get() {
    return provideOverlay(null, null);
  }
}

package app.di3;

import android.content.Context;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import reader.ReaderHandle;

public final class OverlayFactory implements Factory<ReaderHandle> {
  /**
   * Calls provideNetworkObserver on the given module and passes the result through d_2.d.
   */
  public static ReaderHandle provideOverlay(AppModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.provideNetworkObserver(context));
  }

  @Override
  public ReaderHandle get() {
    return provideOverlay(null, null);
  }
}

package app.di3;

import android.content.Context;

import bw.d_2;

import bw.c_2;

import reader.ReaderHandle;

public final class OverlayFactory implements c_2<ReaderHandle> {
  /**
   * Calls provideNetworkObserver on the given module and passes the result through d_2.d.
   */
  public static ReaderHandle provideOverlay(AppModule module, Context context) {
    return d_2.d(module.provideNetworkObserver(context));
  }

  @Override
  public ReaderHandle get() {
    return provideOverlay(null, null);
  }
}

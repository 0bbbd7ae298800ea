package app.di3;

import android.content.Context;

import bw.d_2;

import bw.c_2;

import javax.inject.Provider;

import scan.ScanResultStore;

/**
 * Supplies a ScanResultStore from AppModule, using a Context taken from the provider.
 */
public final class DetectorFactory implements c_2<ScanResultStore> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public DetectorFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DetectorFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new DetectorFactory(module, contextProvider);
  }

  public static ScanResultStore provideDetector(AppModule instance, Context context) {
    // Calls the module's provideWorkManager and passes the result through d_2.d.
    return d_2.d(instance.provideWorkManager(context));
  }

  @Override
  public ScanResultStore get() {
    return provideDetector(module, contextProvider.get());
  }
}

package app.perf.di;

import appcore.CoreApp;

import providers.InstanceFactory;
import providers.NullChecks;

public final class PerfAppFactory implements InstanceFactory<CoreApp> {
  public final PerfModule module;

  public PerfAppFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public CoreApp get() {
    return provideApp(module);
  }

  public static PerfAppFactory create(PerfModule module) {
    return new PerfAppFactory(module);
  }

  /**
   * This returns the CoreApp given to the module's constructor. A null there is rejected at this
   * point, on every get().
   */
  public static CoreApp provideApp(PerfModule instance) {
    return NullChecks.checkNotNull(instance.getApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

package app.perf.di;

import perfconfig.PerfConfig;

import providers.InstanceFactory;
import providers.NullChecks;

/**
 * Each get() goes back to the module, so this factory caches no instance.
 */
public final class PerfConfigFactory implements InstanceFactory<PerfConfig> {
  public final PerfModule module;

  public PerfConfigFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public PerfConfig get() {
    return providePerfConfig(module);
  }

  public static PerfConfigFactory create(PerfModule module) {
    return new PerfConfigFactory(module);
  }

  /**
   * A null from the module is rejected with the message below instead of being handed out.
   */
  public static PerfConfig providePerfConfig(PerfModule instance) {
    return NullChecks.checkNotNull(instance.providePerfConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

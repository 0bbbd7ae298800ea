package app.perf.di;

import perfstorage.PerfStorage;

import providers.InstanceFactory;
import providers.NullChecks;

public final class PerfStorageFactory implements InstanceFactory<PerfStorage> {
  public final PerfModule module;

  public PerfStorageFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public PerfStorage get() {
    return provideStorage(module);
  }

  public static PerfStorageFactory create(PerfModule module) {
    return new PerfStorageFactory(module);
  }

  /**
   * This returns the storage held by the module. A null is rejected here each time rather than
   * when the module is built.
   */
  public static PerfStorage provideStorage(PerfModule instance) {
    return NullChecks.checkNotNull(instance.getStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

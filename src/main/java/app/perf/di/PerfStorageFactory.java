/*
 * Returns the FirebaseInstallationsApi that PerfModule received in its constructor, through a
 * non-null check with a fixed message, each time get() runs.
 */
package app.perf.di;

import com.google.firebase.installations.FirebaseInstallationsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PerfStorageFactory implements Factory<FirebaseInstallationsApi> {
  public final PerfModule module;

  public PerfStorageFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public FirebaseInstallationsApi get() {
    return provideStorage(module);
  }

  public static PerfStorageFactory create(PerfModule module) {
    return new PerfStorageFactory(module);
  }

  /**
   * The module only reads its final field, so every call yields the same instance.
   */
  public static FirebaseInstallationsApi provideStorage(PerfModule instance) {
    return Preconditions.checkNotNull(instance.getStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

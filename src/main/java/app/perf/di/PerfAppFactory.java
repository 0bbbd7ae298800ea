package app.perf.di;

import com.google.firebase.FirebaseApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PerfAppFactory implements Factory<FirebaseApp> {
  public final PerfModule module;

  public PerfAppFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public FirebaseApp get() {
    return provideApp(module);
  }

  public static PerfAppFactory create(PerfModule module) {
    return new PerfAppFactory(module);
  }

  /**
   * This returns the FirebaseApp given to the module's constructor. A null there is rejected at this
   * point, on every get().
   */
  public static FirebaseApp provideApp(PerfModule instance) {
    return Preconditions.checkNotNull(instance.getApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

package app.di3;

import android.content.Context;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

import androidx.work.WorkManager;

/**
 * Supplies a WorkManager from AppModule, using a Context taken from the provider.
 */
public final class DetectorFactory implements Factory<WorkManager> {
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

  public static WorkManager provideDetector(AppModule instance, Context context) {
    // Calls the module's provideWorkManager and passes the result through checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.provideWorkManager(context));
  }

  @Override
  public WorkManager get() {
    return provideDetector(module, contextProvider.get());
  }
}

/*
 * Dagger factory for DelayedJobScheduler. get() takes a WorkManager from its provider and builds a
 * new scheduler on every call. newInstance builds one from a WorkManager already at hand, and
 * create wraps a provider.
 */
package app.jobs;

import androidx.work.WorkManager;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DelayedJobSchedulerFactory implements Factory<DelayedJobScheduler> {
  public final Provider<WorkManager> workManagerProvider;

  public DelayedJobSchedulerFactory(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public DelayedJobScheduler get() {
    return newInstance(workManagerProvider.get());
  }

  public static DelayedJobSchedulerFactory create(Provider<WorkManager> workManagerProvider) {
    return new DelayedJobSchedulerFactory(workManagerProvider);
  }

  public static DelayedJobScheduler newInstance(WorkManager workManager) {
    return new DelayedJobScheduler(workManager);
  }
}

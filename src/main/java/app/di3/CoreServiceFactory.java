package app.di3;

import payment.ActivityRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreServiceFactory implements Factory<ActivityRouter> {
  public final ActivityScope module;

  public CoreServiceFactory(ActivityScope module) {
    this.module = module;
  }

  @Override
  public ActivityRouter get() {
    return provideCoreService(module);
  }

  public static CoreServiceFactory create(ActivityScope module) {
    return new CoreServiceFactory(module);
  }

  /**
   * This supplies the ActivityRouter from the scope's getRouter() and checks it with checkNotNullFromProvides
   * on every get().
   */
  public static ActivityRouter provideCoreService(ActivityScope instance) {
    return Preconditions.checkNotNullFromProvides(instance.getRouter());
  }
}

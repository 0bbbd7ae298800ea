/*
 * Hands out the FirebaseAnalytics that FirebaseModule2.provideFirebaseAnalytics returns. get()
 * forwards the stored module to the static provideAnalytics, which throws if the module returns
 * null. No instance is kept here, so each get() asks the module again.
 */
package app.di3;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final FirebaseModule2 module;

  public FirebaseAnalyticsFactory(FirebaseModule2 module) {
    this.module = module;
  }

  /**
   * Calls provideFirebaseAnalytics on the given module and passes the result through checkNotNullFromProvides.
   */
  public static FirebaseAnalytics provideAnalytics(FirebaseModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAnalytics());
  }

  @Override
  public FirebaseAnalytics get() {
    return provideAnalytics(module);
  }
}

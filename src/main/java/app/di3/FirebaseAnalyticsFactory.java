package app.di3;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  /**
   * Calls provideFirebaseAnalytics on the given module and passes the result through checkNotNullFromProvides.
   */
  public static FirebaseAnalytics provideAnalytics(FirebaseModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAnalytics());
  }

  @Override
  public FirebaseAnalytics get() {
    return provideAnalytics(null);
  }
}

package app.di3;

import bw.d_2;

import bw.c_2;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseAnalyticsFactory implements c_2<FirebaseAnalytics> {
  /**
   * Calls provideFirebaseAnalytics on the given module and passes the result through d_2.d.
   */
  public static FirebaseAnalytics provideAnalytics(FirebaseModule2 instance) {
    return d_2.d(instance.provideFirebaseAnalytics());
  }

  @Override
  public FirebaseAnalytics get() {
    return provideAnalytics(null);
  }
}

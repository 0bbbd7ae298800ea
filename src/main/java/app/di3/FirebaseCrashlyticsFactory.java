package app.di3;

import bw.d_2;

import bw.c_2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class FirebaseCrashlyticsFactory implements c_2<FirebaseCrashlytics> {
  /**
   * Calls provideFirebaseCrashlytics on the given module and passes the result through d_2.d
   * before returning.
   */
  public static FirebaseCrashlytics provideCrashlytics(FirebaseModule2 instance) {
    return d_2.d(instance.provideFirebaseCrashlytics());
  }

  @Override
  public FirebaseCrashlytics get() {
    return provideCrashlytics(null);
  }
}

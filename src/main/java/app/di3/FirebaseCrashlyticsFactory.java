/*
 * Hands out the FirebaseCrashlytics that FirebaseModule2.provideFirebaseCrashlytics returns. get()
 * sends the stored module through the static provideCrashlytics, which throws on a null result.
 * Because this class holds no instance, repeated get() calls each go back to the module.
 */
package app.di3;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class FirebaseCrashlyticsFactory implements Factory<FirebaseCrashlytics> {
  private final FirebaseModule2 module;

  public FirebaseCrashlyticsFactory(FirebaseModule2 module) {
    this.module = module;
  }

  /**
   * Calls provideFirebaseCrashlytics on the given module and passes the result through checkNotNullFromProvides
   * before returning.
   */
  public static FirebaseCrashlytics provideCrashlytics(FirebaseModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseCrashlytics());
  }

  @Override
  public FirebaseCrashlytics get() {
    return provideCrashlytics(module);
  }
}

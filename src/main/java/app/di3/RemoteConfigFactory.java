/*
 * Supplies a FirebasePerformance taken from FirebaseModule2.provideFirebaseInstance. Instances
 * come from create or the constructor, and each get() calls the static provideRemoteConfig. That
 * method asks the module afresh every time and throws if the module returns null.
 */
package app.di3;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import com.google.firebase.perf.FirebasePerformance;

public final class RemoteConfigFactory implements Factory<FirebasePerformance> {
  private final FirebaseModule2 module;

  public RemoteConfigFactory(FirebaseModule2 module) {
    this.module = module;
  }

  public static RemoteConfigFactory create(FirebaseModule2 module) {
    return new RemoteConfigFactory(module);
  }

  /**
   * Calls provideFirebaseInstance on the given module and passes the result through checkNotNullFromProvides.
   */
  public static FirebasePerformance provideRemoteConfig(FirebaseModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseInstance());
  }

  @Override
  public FirebasePerformance get() {
    return provideRemoteConfig(module);
  }
}

package app.di3;

import com.google.firebase.installations.FirebaseInstallations;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseInstallationsFactory {
  /**
   * This is a static provision only. The module's result passes through checkNotNullFromProvides.
   */
  public static FirebaseInstallations provideFirebaseInstallations(
      FirebaseModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseInstallations());
  }
}

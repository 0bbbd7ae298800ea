package app.di3;

import com.google.firebase.installations.a_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseInstallationsFactory {
  /**
   * This is a static provision only. The module's result passes through checkProvided.
   */
  public static a_2 provideFirebaseInstallations(
      FirebaseModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseInstallations());
  }
}

package app.di3;

import com.google.firebase.installations.a_2;

import providers.InstanceFactory;
import providers.NullChecks;

public final class FirebaseInstallationsFactory implements InstanceFactory<a_2> {
  /**
   * This is a static provision only. The module's result passes through checkProvided.
   */
  public static a_2 provideFirebaseInstallations(
      FirebaseModule2 instance) {
    return NullChecks.checkProvided(instance.provideFirebaseInstallations());
  }
}

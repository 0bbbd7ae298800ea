package app.di3;

import com.braze.Braze;

import providers.InstanceFactory;
import providers.NullChecks;

public final class BrazeFactory implements InstanceFactory<Braze> {
  /**
   * This supplies the module's Braze instance through checkProvided.
   */
  public static Braze provideBraze(AppModule instance) {
    return NullChecks.checkProvided(instance.provideBraze());
  }
}

package app.di3;

import com.braze.Braze;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BrazeFactory {
  /**
   * This supplies the module's Braze instance through checkNotNullFromProvides.
   */
  public static Braze provideBraze(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBraze());
  }
}

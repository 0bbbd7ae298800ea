package app.di3;

import com.main.mirobex.MainApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainApplicationFactory {
  /**
   * This supplies the MainApplication from the module, checked with checkNotNullFromProvides.
   */
  public static MainApplication provideMainApplication(ReactNativeHostModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getMainApplication());
  }
}

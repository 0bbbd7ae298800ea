package app.di3;

import com.main.mirobex.MainApplication;

import providers.InstanceFactory;
import providers.NullChecks;

public final class MainApplicationFactory implements InstanceFactory<MainApplication> {
  /**
   * This supplies the MainApplication from the module, checked with checkProvided.
   */
  public static MainApplication provideMainApplication(ReactNativeHostModule instance) {
    return NullChecks.checkProvided(instance.getMainApplication());
  }
}

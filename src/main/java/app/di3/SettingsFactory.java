package app.di3;

import payment.PaymentsManagerProvider;

import providers.InstanceFactory;
import providers.NullChecks;

public final class SettingsFactory implements InstanceFactory<PaymentsManagerProvider> {
  /**
   * This supplies PaymentsManagerProvider from provideNotificationFactory(), checked.
   */
  public static PaymentsManagerProvider provideSettings(AppModule instance) {
    return NullChecks.checkProvided(instance.provideNotificationFactory());
  }
}

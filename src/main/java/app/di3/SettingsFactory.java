/*
 * Statically provides the PaymentsManagerProvider returned by
 * AppModule.provideNotificationFactory, failing on null.
 */
package app.di3;

import payment.PaymentsManagerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFactory {
  public static PaymentsManagerProvider provideSettings(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationFactory());
  }
}

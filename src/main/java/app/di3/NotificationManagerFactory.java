/*
 * Builds a NotificationManagerCompat from a caller-supplied Context via
 * AppModule.provideNotificationManager, failing on a null result.
 */
package app.di3;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationManagerFactory {
  /**
   * No provider is held, so the caller resolves the Context.
   */
  public static NotificationManagerCompat provideNotificationManager(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationManager(context));
  }
}

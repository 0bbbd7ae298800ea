package app.di3;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import providers.InstanceFactory;
import providers.NullChecks;

public final class NotificationManagerFactory implements InstanceFactory<NotificationManagerCompat> {
  /**
   * The caller passes the Context, and the module builds the manager from it.
   */
  public static NotificationManagerCompat provideNotificationManager(AppModule instance, Context context) {
    return NullChecks.checkProvided(instance.provideNotificationManager(context));
  }
}

/*
 * Static setters, each writing one dependency into a field of a BrazeRegisterUserWorker after it
 * has been constructed. The method names and field names do not all match. injectPushTokenStore
 * sets addressManager, injectTokenStore sets authRepository, and injectUserProfileRepository sets
 * usersRepository. Each call overwrites its field, and nothing here checks that all six have been
 * called.
 */
package workers;

import androidx.core.app.NotificationManagerCompat;

import app.auth.AuthRepository;
import app.repository.UserProfileRepository;

import com.braze.Braze;
import com.main.mirobex.data.source.schedule.BrazeRegisterUserWorker;
import com.main.mirobex.tracking.AppStateListener;

import manager.AddressManager;

/**
 * Fills BrazeRegisterUserWorker's injected fields.
 */
public final class UserWorkerInjector {
  public static void injectUserProfileRepository(BrazeRegisterUserWorker instance, UserProfileRepository usersRepository) {
    instance.usersRepository = usersRepository;
  }

  public static void injectBraze(BrazeRegisterUserWorker instance, Braze braze) {
    instance.braze = braze;
  }

  public static void injectPushTokenStore(BrazeRegisterUserWorker instance, AddressManager addressManager) {
    instance.addressManager = addressManager;
  }

  public static void injectTokenStore(BrazeRegisterUserWorker instance, AuthRepository authRepository) {
    instance.authRepository = authRepository;
  }

  public static void injectAppStateListener(BrazeRegisterUserWorker instance, AppStateListener appStateListener) {
    instance.appStateListener = appStateListener;
  }

  public static void injectNotificationManager(BrazeRegisterUserWorker instance, NotificationManagerCompat notificationManager) {
    instance.notificationManager = notificationManager;
  }
}

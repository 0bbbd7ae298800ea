/*
 * Static setters that place a Braze instance and an AdvertisingManager into a
 * BrazeRegisterGaidWorker's fields; injectPushRegistrar is the one that sets advertisingManager.
 */
package workers;

import com.braze.Braze;
import com.main.mirobex.data.source.schedule.BrazeRegisterGaidWorker;

import manager.AdvertisingManager;

/**
 * Fills BrazeRegisterGaidWorker's injected fields.
 */
public final class GaidWorkerInjector {
  public static void injectBraze(BrazeRegisterGaidWorker instance, Braze braze) {
    instance.braze = braze;
  }

  public static void injectPushRegistrar(BrazeRegisterGaidWorker instance, AdvertisingManager advertisingManager) {
    instance.advertisingManager = advertisingManager;
  }
}

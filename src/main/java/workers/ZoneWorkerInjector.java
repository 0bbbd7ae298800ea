/*
 * Two static setters that fill a RefreshDeliveryZoneWorker's addressesRepository and
 * addressManager fields; injectPushTokenStore sets addressManager, and each call overwrites the
 * previous value.
 */
package workers;

import app.repository.AddressRepository;

import com.main.mirobex.data.source.schedule.RefreshDeliveryZoneWorker;

import manager.AddressManager;

/**
 * Fills RefreshDeliveryZoneWorker's injected fields.
 */
public final class ZoneWorkerInjector {
  public static void injectAddressRepository(RefreshDeliveryZoneWorker instance, AddressRepository addressesRepository) {
    instance.addressesRepository = addressesRepository;
  }

  public static void injectPushTokenStore(RefreshDeliveryZoneWorker instance, AddressManager addressManager) {
    instance.addressManager = addressManager;
  }
}

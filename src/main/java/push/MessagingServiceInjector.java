/*
 * Writes a Braze instance directly into the service's braze field, so the service must already be
 * constructed when this is called.
 */
package push;

import com.braze.Braze;
import com.main.mirobex.data.source.manager.MiroBexFirebaseMessagingService;

/**
 * Fills MiroBexFirebaseMessagingService's injected field.
 */
public final class MessagingServiceInjector {
  public static void injectBraze(MiroBexFirebaseMessagingService instance, Braze braze) {
    instance.braze = braze;
  }
}

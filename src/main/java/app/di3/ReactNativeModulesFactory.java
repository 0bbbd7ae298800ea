/*
 * Collects the React Native modules into a List<NativeModule> by handing nine module instances to
 * ReactModulesProvider.provideNativeModules. Only a static method exists, so the caller must build
 * each module first. Which modules end up in the list, and in what order, is up to
 * provideNativeModules.
 */
package app.di3;

import com.facebook.react.bridge.NativeModule;
import com.mirobex.reactnative.advertising.AdSupportModule;
import com.mirobex.reactnative.apprating.AppRatingReactModule;
import com.mirobex.reactnative.auth.AuthModule;
import com.mirobex.reactnative.debug.DebugModule;
import com.mirobex.reactnative.firebase.FirebaseModule;
import com.mirobex.reactnative.gdpr.ConsentModule;
import com.mirobex.reactnative.ota.OverAirUpdatesModule;
import com.mirobex.reactnative.payments.PaymentsModule;
import com.mirobex.reactnative.ujet.UJetModule;

import java.util.List;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The class holds no fields, and its static method is its only member.
 */
public final class ReactNativeModulesFactory {
  /**
   * All nine modules are passed in this fixed order to provideNativeModules. Only the returned
   * list is checked with checkNotNullFromProvides; a null module argument is not checked here.
   */
  public static List<NativeModule> provideReactNativeModules(
      ReactModulesProvider instance,
      PaymentsModule paymentsModule, AuthModule authModule, UJetModule ujetModule,
      DebugModule debugModule, FirebaseModule firebaseModule, ConsentModule consentModule,
      OverAirUpdatesModule overAirUpdatesModule, AppRatingReactModule appRatingReactModule,
      AdSupportModule adSupportModule) {
    // An empty list passes the check; only a null list throws.
    return Preconditions.checkNotNullFromProvides(instance.provideNativeModules(paymentsModule, authModule, ujetModule, debugModule, firebaseModule, consentModule, overAirUpdatesModule, appRatingReactModule, adSupportModule));
  }
}

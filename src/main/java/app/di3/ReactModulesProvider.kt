/*
 * Collects the native modules it is given into one list for React Native. Each module arrives
 * ready-built as a parameter, so adding a module means adding a parameter and a list entry here.
 */
package app.di3

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.mirobex.reactnative.advertising.AdSupportModule
import com.mirobex.reactnative.apprating.AppRatingReactModule
import com.mirobex.reactnative.auth.AuthModule
import com.mirobex.reactnative.debug.DebugModule
import com.mirobex.reactnative.firebase.FirebaseModule
import com.mirobex.reactnative.gdpr.ConsentModule
import com.mirobex.reactnative.ota.OverAirUpdatesModule
import com.mirobex.reactnative.payments.PaymentsModule
import com.mirobex.reactnative.ujet.UJetModule

class ReactModulesProvider(
    val reactApplicationContext: ReactApplicationContext
) {
    //- native modules -------------------------------------------------------------------------------------------

    // Move all native modules instantiation here
    // Native modules can have injected dependencies by passing them in the method signature
    fun provideNativeModules(
        paymentsModule: PaymentsModule,
        authModule: AuthModule,
        uJetModule: UJetModule,
        debugModule: DebugModule,
        firebaseModule: FirebaseModule,
        consentModule: ConsentModule,
        overAirUpdatesModule: OverAirUpdatesModule,
        appRatingReactModule: AppRatingReactModule,
        adSupportModule: AdSupportModule
    ): List<NativeModule> {
        // The list is typed as ReactContextBaseJavaModule, so each argument must extend that
        // class. It is returned as List<NativeModule> through Kotlin's covariant read-only List,
        // and its order follows the parameter order.
        return listOf<ReactContextBaseJavaModule>(
            paymentsModule,
            authModule,
            uJetModule,
            debugModule,
            firebaseModule,
            consentModule,
            overAirUpdatesModule,
            appRatingReactModule,
            adSupportModule
        )
    }
}

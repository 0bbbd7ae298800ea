/*
 * Keeps Firebase and Braze in step with the user's marketing consent. It collects the consent
 * store's flow for the marketing area on the application scope. On each emission it starts both
 * SDKs when consent is granted and tears both down otherwise. Unknown is handled exactly like
 * denied, so the SDKs run only after an explicit grant.
 */
package app.initialize

import android.content.Context
import app.coroutines.applicationScope
import privacy.ConsentArea
import privacy.ConsentStore
import privacy.ConsentState
import privacy.AreaConsent
import com.main.mirobex.MiroBexApplication
import kotlinx.coroutines.launch

class ListenForMarketingConsentChanges(
    private val context: Context,
    private val firebaseInitializer: FirebaseInitializer,
    private val uninitializeFirebase: FirebaseUninitializer,
    private val brazeInitializer: BrazeInitializer,
    private val uninitializeBraze: BrazeUninitializer,
    private val consentRepository: ConsentStore,
) : MiroBexApplication.ApplicationInitializer {

    private fun onStatusUpdate(status: AreaConsent) {
        when (status.state) {
            ConsentState.Granted -> {
                // These calls use the context given to the constructor, not the one passed to
                // initialize.
                firebaseInitializer.initialize(context)
                brazeInitializer.initialize(context)
            }
            ConsentState.Denied -> {
                uninitializeFirebase.uninitialize()
                uninitializeBraze.disableSdk()
            }
            ConsentState.Unknown -> {
                uninitializeFirebase.uninitialize()
                uninitializeBraze.disableSdk()
            }
        }
    }

    override fun initialize(context: Context) {
        context.applicationScope.launch {
            val flow = consentRepository.observeConsentStatus(ConsentArea.Marketing)
            flow.collect { status: AreaConsent -> onStatusUpdate(status) }
        }
    }
}

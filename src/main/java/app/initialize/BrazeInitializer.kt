/*
 * Starts the Braze SDK only when consent is given. It also returns early when the custom in-app
 * listener is already installed and the SDK is not disabled. Otherwise it registers a Braze
 * activity lifecycle listener once per process, installs the in-app message listener if it is
 * absent, and then enables the SDK. Whether Braze counts as initialized depends on which listener
 * the shared in-app manager holds, so installing that listener is what marks setup as done.
 */
package app.initialize

import android.app.Application
import android.content.Context
import android.view.View
import app.logging.Logger
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.InAppMessageOperation
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener
import com.braze.models.inappmessage.IInAppMessage
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.main.mirobex.MiroBexApplication
import com.main.mirobex.MainApplication
import privacy.ConsentStore

class BrazeInitializer(private val application: Application,
                       private val consentRepository: ConsentStore,
                       private val uninitializeBraze: BrazeUninitializer) : MiroBexApplication.ApplicationInitializer {



    override fun initialize(context: Context) {
        if (!consentRepository.isConsentGiven()) {
            Logger.debug(TAG, "BrazeInitializer, cannot initialize, missing consent")
            return
        }

        // A disabled SDK still falls through here, so a later call after consent returns can
        // enable it again.
        if (isBrazeInitialized() && !Braze.isDisabled) {
            Logger.debug(TAG, "BrazeInitializer is already initialized")
            return
        }

        Logger.debug(TAG, "Initializing")
        if (!consentRepository.isConsentGiven()) {
            uninitializeBraze.disableSdk()
            return
        }

        Logger.debug(TAG, "Initialize Braze inapp message manager")
        // The listener is kept in the companion, so it is registered only once per process even
        // when several initializer instances run; each extra registration would add duplicate
        // lifecycle callbacks.
        if (activityCallbacks == null) {
            val callbacks = BrazeActivityLifecycleCallbackListener()
            application.registerActivityLifecycleCallbacks(callbacks)
            activityCallbacks = callbacks
        }

        // Setup custom in-app message handling
        if (!isBrazeInitialized()) {
            // Register the custom in-app message listener only once
            val brazeListener = BrazeInAppMessageListener(application as MainApplication)
            // Installing this listener makes isBrazeInitialized true, so later calls skip this
            // block. The cast above requires the application to be a MainApplication.
            BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(brazeListener);
        }

        // Now we can enable the SDK
        Braze.enableSdk(context.applicationContext)
    }

    /**
     * Checks only the listener's type, so a manager with no listener or a different listener reads
     * as not initialized.
     */
    private fun isBrazeInitialized(): Boolean {
        return BrazeInAppMessageManager.getInstance().inAppMessageManagerListener is BrazeInAppMessageListener
    }

    /**
     * Only beforeInAppMessageDisplayed does any work; the view-opening, view-closing and dismissal
     * callbacks are left empty.
     */
    private inner class BrazeInAppMessageListener(val application: MainApplication) : IInAppMessageManagerListener {

        /**
         * Sends the message JSON to React Native as inAppMessageReceived only when a React context
         * exists; either way the message is displayed at once.
         */
        override fun beforeInAppMessageDisplayed(inAppMessage: IInAppMessage): InAppMessageOperation {
            Logger.debug("Braze", "Caught inapp message: " + inAppMessage.forJsonPut())

            val data = WritableNativeMap()
            // The message's JSON form is sent as one string under the inAppMessage key, so the
            // React Native side has to parse it.
            data.putString("inAppMessage", inAppMessage.forJsonPut().toString())
            application.getReactNativeHost().reactInstanceManager.currentReactContext?.let {
                // Forward the message to the React Native side
                it.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit("inAppMessageReceived", data)
            }

            return InAppMessageOperation.DISPLAY_NOW
        }

        override fun beforeInAppMessageViewOpened(inAppMessageView: View, inAppMessage: IInAppMessage) {
        }

        override fun afterInAppMessageViewOpened(inAppMessageView: View, inAppMessage: IInAppMessage) {
        }

        override fun beforeInAppMessageViewClosed(inAppMessageView: View, inAppMessage: IInAppMessage) {
        }

        override fun onInAppMessageDismissed(inAppMessage: IInAppMessage) {
        }

        override fun afterInAppMessageViewClosed(inAppMessage: IInAppMessage) {
        }
    }

    companion object {
        private const val TAG = "BrazeInitializer"

        /**
         * Static so that the single-registration check in initialize survives across new
         * initializer instances; this class only ever sets it.
         */
        private var activityCallbacks: BrazeActivityLifecycleCallbackListener? = null
    }
}

package app.initialize

import android.app.Application
import android.content.Context
import android.view.View
import app.logging.Logger
import com.appboy.Appboy
import com.braze.models.inappmessage.IInAppMessage
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.main.mirobex.MiroBexApplication
import com.main.mirobex.MainApplication
import privacy.ConsentRepository

class BrazeInitializer(private val application: Application,
                       private val consentRepository: ConsentRepository,
                       private val uninitializeBraze: BrazeUninitializer) : MiroBexApplication.ApplicationInitializer {



    override fun initialize(context: Context) {
        // Without consent it returns before touching the SDK at all.
        if (!consentRepository.isConsentGiven()) {
            Logger.debug(TAG, "BrazeInitializer, cannot initialize, missing consent")
            return
        }

        // The listener check alone is not enough; a disabled SDK with the listener still installed
        // is enabled again below.
        if (isBrazeInitialized() && !Appboy.isDisabled()) {
            Logger.debug(TAG, "BrazeInitializer is already initialized")
            return
        }

        Logger.debug(TAG, "Initializing")
        if (!consentRepository.isConsentGiven()) {
            uninitializeBraze.disableSdk()
            return
        }

        Logger.debug(TAG, "Initialize Braze inapp message manager")
        // activityCallbacks lives in the companion object, so the callbacks are registered at most
        // once per process, even across initializer instances.
        if (activityCallbacks == null) {
            val callbacks = k4.a_2()
            application.registerActivityLifecycleCallbacks(callbacks)
            activityCallbacks = callbacks
        }

        // Setup custom in-app message handling
        if (!isBrazeInitialized()) {
            // Register the custom in-app message listener only once
            val brazeListener = BrazeInAppMessageListener(application as MainApplication)
            // Installing this listener also sets the marker that isBrazeInitialized checks.
            y4.d_2.t().l(brazeListener);
        }

        // Now we can enable the SDK
        Appboy.enableSdk(context.applicationContext)
    }

    private fun isBrazeInitialized(): Boolean {
        return y4.d_2.t().i() is BrazeInAppMessageListener
    }

    private inner class BrazeInAppMessageListener(val application: MainApplication) : c5.g_2 {

        /**
         * Sends the message JSON to React Native as inAppMessageReceived only when D() returns
         * non-null; either way the message is displayed at once.
         */
        override fun c(inAppMessage: IInAppMessage): y4.q_2 {
            Logger.debug("Braze", "Caught inapp message: " + inAppMessage.forJsonPut())

            val data = WritableNativeMap()
            data.putString("inAppMessage", inAppMessage.forJsonPut().toString())
            application.c().a().D()?.let {
                // Forward the message to the React Native side
                it.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit("inAppMessageReceived", data)
            }

            return y4.q_2.DISPLAY_NOW
        }

        /**
         * The remaining callbacks do nothing.
         */
        override fun a(inAppMessageView: View, inAppMessage: IInAppMessage) {
        }

        override fun f(inAppMessageView: View, inAppMessage: IInAppMessage) {
        }

        override fun j(inAppMessageView: View, inAppMessage: IInAppMessage) {
        }

        override fun d(inAppMessage: IInAppMessage) {
        }

        override fun h(inAppMessage: IInAppMessage) {
        }
    }

    companion object {
        private const val TAG = "BrazeInitializer"

        /**
         * Shared across instances so repeated initialization does not register the callbacks
         * again.
         */
        private var activityCallbacks: k4.a_2? = null
    }
}

/*
 * Exposes the device's advertising identifier and tracking permission to React Native.
 * getAdSupportState takes a promise and launches a coroutine on the IO dispatcher that calls the
 * private suspend lookup. It settles the promise through a promisor that turns the AdSupportState
 * into a ReadableMap with AdSupportStateMapper. The lookup reads the advertising info from Google
 * Play services and derives all three fields from the limit-ad-tracking flag.
 */
package com.mirobex.reactnative.advertising

import adsupport.AdSupportState
import adsupport.AdvertisingAuthorization
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.mirobex.reactnative.shared.RNCoroutineModule
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.logging.Logger
import promises.PromiseFactory
import app.reactnative.utils.logCompleted
import app.reactnative.utils.logError
import app.reactnative.utils.logStarted

public class AdSupportModule(private val context: ReactApplicationContext) :
    RNCoroutineModule(context) {

    override fun getName(): String = "AdSupportModule"

    @ReactMethod
    public fun getAdSupportState(promise: Promise): Unit {
        val promisor = PromiseFactory.create(promise, AdSupportStateMapper)
        val moduleName = AdSupportModule::class.simpleName ?: "UnknownModule"
        val methodName = "getAdSupportState"
        try {
            Logger.logStarted(moduleName, methodName)
            // The advertising id lookup blocks, so it runs off the main thread
            moduleScope.launch(Dispatchers.IO) {
                try {
                    promisor.resolve(getAdSupportState())
                } catch (e: Throwable) {
                    // Play services errors thrown by the lookup surface here and reject the
                    // promise with the original exception.
                    promisor.reject(e)
                }
            }
            // Runs as soon as the coroutine is launched, before the lookup has finished, so it
            // marks dispatch rather than resolution.
            Logger.logCompleted(moduleName, methodName)
        } catch (e: Throwable) {
            Logger.logError(moduleName, methodName, e)
            promisor.reject("E_UNKNOWN_ERROR", "Error calling $methodName", e)
        }
    }

    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        IOException::class
    )
    private suspend fun getAdSupportState(): AdSupportState = suspendCancellableCoroutine { continuation ->
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        // Inverts the limit flag: a user who limits tracking gives false here, which both
        // withholds the id and sets Denied below.
        val isAdTrackingEnabled = !adInfo.isLimitAdTrackingEnabled

        val advertisingId = if (isAdTrackingEnabled) adInfo.id else ""
        val authorizationStatus =
            if (isAdTrackingEnabled) AdvertisingAuthorization.Authorize else AdvertisingAuthorization.Denied

        continuation.resume(AdSupportState(advertisingId, isAdTrackingEnabled, authorizationStatus))
    }
}

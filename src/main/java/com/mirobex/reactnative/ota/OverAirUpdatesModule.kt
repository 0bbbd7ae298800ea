/*
 * Reads and writes the over-the-air updates URL for JS, with a stored preference overriding the
 * app's configured default. Each method wraps the JS promise, launches its work on the module's
 * coroutine scope, and switches to the IO dispatcher before touching preferences. Failures inside
 * the coroutine reject the promise. The outer catch handles only errors thrown while logging or
 * launching.
 */
package com.mirobex.reactnative.ota

import android.webkit.URLUtil
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.mirobex.reactnative.shared.RNCoroutineModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.Logger
import promises.NativePromise
import promises.PromiseFactory
import app.updates.OverAirUpdatesPreferences
import urls.UrlConfig
import app.reactnative.utils.logCompleted
import app.reactnative.utils.logError
import app.reactnative.utils.logStarted

/**
 * Lets JS read and override the URL used for over-the-air updates.
 */
class OverAirUpdatesModule(
    context: ReactApplicationContext,
    private val overAirUpdatesPreferences: OverAirUpdatesPreferences
) : RNCoroutineModule(context) {

    override fun getName() = "OverAirUpdatesModule"

    @ReactMethod
    fun getUpdatesUrl(promise: Promise) {
        val nativePromise: NativePromise<String> = PromiseFactory.create(promise)
        val moduleName = OverAirUpdatesModule::class.simpleName ?: "UnknownModule"
        val logger = Logger.instance
        try {
            logger.logStarted(moduleName, "getUpdatesUrl")
            moduleScope.launch {
                withContext(Dispatchers.IO) {
                    try {
                        // A stored non-blank override wins over the configured default
                        val url = overAirUpdatesPreferences.updatesUrl.takeIf { !it.isNullOrBlank() }
                            ?: UrlConfig.instance.updatesUri?.toString()
                        // If there is no override and no configured URI, JS receives null.
                        nativePromise.resolve(url)
                    } catch (e: Throwable) {
                        nativePromise.reject(e)
                    }
                }
            }
            // This runs as soon as the coroutine is launched, so it does not wait for the URL to
            // be read.
            logger.logCompleted(moduleName, "getUpdatesUrl")
        } catch (e: Throwable) {
            logger.logError(moduleName, "getUpdatesUrl", e)
            nativePromise.reject("E_UNKNOWN_ERROR", "Error calling getUpdatesUrl", e)
        }
    }

    @ReactMethod
    fun setUpdatesUrl(params: ReadableMap, promise: Promise) {
        val nativePromise: NativePromise<Boolean> = PromiseFactory.create(promise)
        val moduleName = OverAirUpdatesModule::class.simpleName ?: "UnknownModule"
        val logger = Logger.instance
        try {
            logger.logStarted(moduleName, "setUpdatesUrl")
            moduleScope.launch {
                withContext(Dispatchers.IO) {
                    try {
                        // JS must send the URL under this key. getString may yield null when the
                        // key is missing, and URLUtil.isValidUrl then returns false.
                        val url = params.getString("expo_updates_url")
                        // A failed check throws IllegalArgumentException, which the catch below
                        // turns into a promise rejection, leaving the stored preference unchanged.
                        require(URLUtil.isValidUrl(url)) { "Url is null" }

                        overAirUpdatesPreferences.updatesUrl = url.takeIf { !it.isNullOrBlank() }
                        // The promise resolves with true only after the preference has been
                        // written.
                        nativePromise.resolve(true)
                    } catch (e: Throwable) {
                        nativePromise.reject(e)
                    }
                }
            }
            logger.logCompleted(moduleName, "setUpdatesUrl")
        } catch (e: Throwable) {
            logger.logError(moduleName, "setUpdatesUrl", e)
            nativePromise.reject("E_UNKNOWN_ERROR", "Error calling setUpdatesUrl", e)
        }
    }

}

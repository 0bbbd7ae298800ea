/*
 * Passes Firebase analytics and installation identifiers to JS, but only when the injected consent
 * store reports consent; otherwise each call resolves with null and never touches Firebase. Both
 * methods take the same path: start the Firebase task, then settle the JS promise from its
 * completion listener, logging and rejecting on failure.
 */
package com.mirobex.reactnative.firebase

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import privacy.ConsentStore
import app.logging.Logger

class FirebaseModule(
    context: ReactApplicationContext,
    private val consentRepository: ConsentStore,
    private val analytics: FirebaseAnalytics,
    private val installations: FirebaseInstallations
) : ReactContextBaseJavaModule(context) {

    override fun getName() = "FirebaseModule"

    @ReactMethod
    fun getAppInstanceId(promise: Promise) {
        // Consent is checked on every call, so revoking it takes effect on the next request.
        if (!consentRepository.hasConsent()) {
            promise.resolve(null)
            return
        }

        analytics.appInstanceId.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                promise.resolve(task.result)
            } else {
                // The task's own message is used first; the fixed text applies only when the
                // exception or its message is missing.
                val errorMessage = task.exception?.message ?: "[FirebaseModule] Firebase app instance ID is null."
                val exception = task.exception ?: Throwable(errorMessage)
                Logger.instance.errorSimple(exceptionTag, errorMessage)
                // The message also serves as the rejection code, so JS sees the Firebase text
                // rather than a fixed error code.
                promise.reject(errorMessage, exception)
            }
        }
    }

    @ReactMethod
    fun getInstallationId(promise: Promise) {
        if (!consentRepository.hasConsent()) {
            promise.resolve(null)
            return
        }

        installations.id.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                promise.resolve(task.result)
            } else {
                val errorMessage = task.exception?.message ?: "[FirebaseModule] Firebase installation ID is null."
                val exception = task.exception ?: Throwable(errorMessage)
                Logger.instance.errorSimple(exceptionTag, errorMessage)
                promise.reject(errorMessage, exception)
            }
        }
    }

    companion object {

        private const val exceptionTag = "Firebase module"
    }
}

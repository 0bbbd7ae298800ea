/*
 * Lets React Native check for and start the Play in-app review flow under the JavaScript name
 * StoreReviewModule. isAvailableAsync answers synchronously. requestReview captures the current
 * activity, then on the main dispatcher requests review info and launches the review with it,
 * resolving with null when the flow returns. Both methods use the same wrapper: log start, log
 * completion, and log any error.
 */
package com.mirobex.reactnative.apprating

import android.content.Context
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import com.mirobex.reactnative.shared.RNCoroutineModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.Logger
import promises.PromiseFactory
import app.reactnative.utils.logCompleted
import app.reactnative.utils.logError
import app.reactnative.utils.logStarted
import storereview.StoreReviewAvailability

public class AppRatingReactModule(context: ReactApplicationContext) :
    RNCoroutineModule(context) {

    override fun getName(): String = REACT_NATIVE_MODULE_NAME

    @ReactMethod
    public fun isAvailableAsync(promise: Promise): Unit {
        val promisor = PromiseFactory.create(promise)
        val moduleName = AppRatingReactModule::class.simpleName ?: "UnknownModule"
        val methodName = "isAvailableAsync"
        try {
            Logger.logStarted(moduleName, methodName)
            // Resolves true only when store review is available and an activity is attached;
            // either check failing gives false, not a rejection.
            promisor.resolve(
                StoreReviewAvailability.isAvailable(context) && reactApplicationContext.currentActivity != null
            )
            Logger.logCompleted(moduleName, methodName)
        } catch (e: Throwable) {
            Logger.logError(moduleName, methodName, e)
            promisor.reject("E_UNKNOWN_ERROR", "Error calling $methodName", e)
        }
    }

    @ReactMethod
    public fun requestReview(promise: Promise): Unit {
        val moduleName = AppRatingReactModule::class.simpleName ?: "UnknownModule"
        val methodName = "requestReview"
        try {
            Logger.logStarted(moduleName, methodName)
            val reviewManager = ReviewManagerFactory.create(context)
            // Read once before launching so the coroutine uses the same activity that passed the
            // null check.
            val currentActivity = currentActivity

            if (currentActivity == null) {
                promise.reject(ERROR_CODE, "CurrentActivity is null")
                // Returning here skips the completed log; the caller gets ERROR_CODE rather than
                // E_UNKNOWN_ERROR.
                return
            }

            // The review flow has to be launched from the main thread
            moduleScope.launch(Dispatchers.Main) {
                try {
                    val reviewInfo = reviewManager.requestReview()
                    reviewManager.launchReview(currentActivity, reviewInfo)
                    promise.resolve(null)
                } catch (e: Throwable) {
                    Logger.logError(moduleName, methodName, e)
                    // Failures from the review request or launch use ERROR_CODE, while errors
                    // before the launch fall to the outer E_UNKNOWN_ERROR rejection.
                    promise.reject(ERROR_CODE, "Error calling $methodName", e)
                }
            }
            Logger.logCompleted(moduleName, methodName)
        } catch (e: Throwable) {
            Logger.logError(moduleName, methodName, e)
            promise.reject("E_UNKNOWN_ERROR", "Error calling $methodName", e)
        }
    }

    private val context: Context
        get() = this.reactApplicationContext

    public companion object {
        /**
         * The name the JavaScript side registers under; logs use the class name instead.
         */
        private const val REACT_NATIVE_MODULE_NAME: String = "StoreReviewModule"

        private const val ERROR_CODE: String = "ERR_STORE_REVIEW_FAILED"
    }
}

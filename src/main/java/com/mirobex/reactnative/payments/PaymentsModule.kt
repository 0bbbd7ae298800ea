/*
 * Gives React Native a set of payment calls, each routed through runWithRouter. runWithRouter
 * fetches the payments manager for the current activity, starts forwarding that manager's events,
 * and runs the call's body in the module's coroutine scope. Inside a body, buildRequest wraps each
 * request-building step so that a failure there is reported to the router before it propagates,
 * and processPayment then performs the payment. Every failure, whether raised before the coroutine
 * or inside it, ends in reject, which turns the exception type into the error code JavaScript
 * sees. The eventsRouter and eventsJob fields are shared by all calls, so only one event
 * collection runs at a time.
 */
package com.mirobex.reactnative.payments

import analytics.AnalyticsEvent
import app.payment.event.PaymentEventFilter
import app.payment.event.PaymentProcessEvent
import app.payments.DeviceDataPayload.Companion.fromRequest
import app.payments.PaymentDataRequest
import app.payments.PaymentMethodResponse.FACTORY.toReadableArray
import app.payments.PaymentResponse.FACTORY.create
import app.payments.ThreeDSRequest
import app.payments.TokenizeCardRequest
import braintree.BraintreeTokenReader
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.mirobex.features.payments.domain.exceptions.PaymentsManagerException
import com.mirobex.features.payments.domain.exceptions.UnsupportedPaymentException
import com.mirobex.reactnative.shared.NativeModuleException
import com.mirobex.reactnative.shared.RNCoroutineModule
import events.PaymentUiEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import payment.ActivityRouter
import payment.PaymentSystem
import payment.PaymentsManagerProvider

/**
 * Lets JS list the payment methods of this device and pay through the current activity's
 * Braintree flow. Each call resolves with a map (or array) written by the app.payments responses.
 * The flow's payment events go to JavaScript as "paymentEvent" device events ({name, properties}).
 */
class PaymentsModule(
    context: ReactApplicationContext,
    private val paymentsManagerProvider: PaymentsManagerProvider
) : RNCoroutineModule(context) {

    /**
     * One filter instance serves every collection, and collectEvents casts whatever it accepts to
     * PaymentUiEvent.
     */
    private val paymentEventFilter = PaymentEventFilter()
    /**
     * The router whose events are being forwarded now; collectEvents compares it by identity so
     * that repeated calls with the same router do not restart collection.
     */
    private var eventsRouter: ActivityRouter? = null
    /**
     * The coroutine collecting eventsRouter's events; it is cancelled when a different router
     * takes over.
     */
    private var eventsJob: Job? = null

    /**
     * The name under which JavaScript finds this module among the native modules.
     */
    override fun getName(): String = "PaymentsModule"

    /**
     * Lists the payment systems available with the client token in params; resolves with
     * [{id, paymentSystem}].
     */
    @ReactMethod
    fun getAvailablePaymentMethods(params: ReadableMap, promise: Promise) {
        // The token from params is set on the router first and the list is read afterwards; a
        // failure in either step rejects through reject, as E_UNKNOWN_ERROR unless it is one of
        // the mapped exception types.
        runWithRouter("getAvailablePaymentMethods", promise) { router ->
            router.setClientToken(BraintreeTokenReader.read(params).value)
            promise.resolve(router.getAvailablePaymentSystems().toReadableArray())
        }
    }

    /**
     * Tokenizes the card in params.creditCard; resolves with {paymentMethodNonce, deviceData}.
     */
    @ReactMethod
    fun tokenizeCard(params: ReadableMap, promise: Promise) {
        // Reading the card and building its params both run inside buildRequest, so a bad card or
        // a missing token is reported to the router as a CreditCard request failure before the
        // promise is rejected.
        runWithRouter("tokenizeCard", promise) { router ->
            val request = buildRequest(router, PaymentSystem.CreditCard) {
                val card = TokenizeCardRequest.fromReadableMap(params).toCard()
                router.createCreditCardParams(BraintreeTokenReader.read(params).value, card)
            }
            // The payment result is turned into a device-data payload and then into a map for
            // JavaScript.
            promise.resolve(router.processPayment(request).fromRequest().toReadableMap())
        }
    }

    /**
     * Verifies params.paymentMethodNonce (a card nonce) with 3-D Secure; resolves with the
     * verified nonce.
     */
    @ReactMethod
    fun verifyThreeDSecure(params: ReadableMap, promise: Promise) {
        // There are two build steps. Parsing params is reported under CreditCard because no
        // payment system is known yet, while building the 3-D Secure params is reported under the
        // system the parsed request names.
        runWithRouter("verifyThreeDSecure", promise) { router ->
            val threeDSRequest = buildRequest(router, PaymentSystem.CreditCard) {
                ThreeDSRequest.fromReadableMap(params)
            }
            val request = buildRequest(router, threeDSRequest.paymentSystem) {
                router.createThreeDSecureParams(
                    threeDSRequest.nonce.value,
                    threeDSRequest.braintreeClientToken.value,
                    threeDSRequest.paymentSystem,
                    threeDSRequest.toThreeDSecureRequest()
                )
            }
            val result = router.processPayment(request)
            // The result is shaped for the request's own payment system, which need not be
            // CreditCard.
            promise.resolve(result.create(threeDSRequest.paymentSystem).toReadableMap())
        }
    }

    /**
     * Pays with the payment system in params.paymentSystem (Google Pay, PayPal or Venmo).
     */
    @ReactMethod
    fun requestPayment(params: ReadableMap, promise: Promise) {
        runWithRouter("requestPayment", promise) { router ->
            val paymentSystem = params.getString("paymentSystem")?.let(PaymentSystem::fromKey)
            // paymentSystem is null when params has no paymentSystem string, and a parse failure
            // is then reported with that null system.
            val paymentDataRequest = buildRequest(router, paymentSystem) {
                PaymentDataRequest.fromReadableMap(params)
            }
            // Every system in this call goes through createGooglePayParams, and a missing merchant
            // id is passed as an empty string.
            val request = buildRequest(router, paymentDataRequest.paymentSystem) {
                router.createGooglePayParams(
                    paymentDataRequest.paymentSystem,
                    paymentDataRequest.merchantId?.value.orEmpty(),
                    paymentDataRequest.braintreeClientToken.value,
                    paymentDataRequest.saveInVault,
                    paymentDataRequest.total.value,
                    paymentDataRequest.currency.value,
                    paymentDataRequest.isThreeDSecureAllowed
                )
            }
            val result = router.processPayment(request)
            promise.resolve(result.create(paymentDataRequest.paymentSystem).toReadableMap())
        }
    }

    /**
     * Runs block with the current activity's payment flow; any failure rejects the promise.
     */
    private fun runWithRouter(methodName: String, promise: Promise, block: suspend (ActivityRouter) -> Unit) {
        // There are two catch layers. This outer one covers failures before the coroutine starts,
        // such as no activity, a provider error or event setup; the inner one covers failures
        // inside block. Both hand the exception to reject.
        try {
            // With no activity, the call rejects with E_ACTIVITY_DOES_NOT_EXIST through the
            // NativeModuleException branch of reject.
            val activity = currentActivity
                ?: throw NativeModuleException("E_ACTIVITY_DOES_NOT_EXIST", "No activity to pay in")
            val router = paymentsManagerProvider.getPaymentsManager(activity)
            // Collection starts before block runs, so events raised during this payment reach
            // JavaScript.
            collectEvents(router)
            // The method returns right after launching, and the promise is settled later from
            // inside the coroutine.
            moduleScope.launch {
                try {
                    // Because Throwable is caught here, a CancellationException from a cancelled
                    // scope is also caught, and it rejects with E_UNKNOWN_ERROR.
                    block(router)
                } catch (e: Throwable) {
                    reject(promise, methodName, e)
                }
            }
        } catch (e: Throwable) {
            reject(promise, methodName, e)
        }
    }

    /**
     * Hands the events of the current activity's flow that the filter accepts on to JavaScript; a
     * new activity's flow replaces the previous one.
     */
    private fun collectEvents(router: ActivityRouter) {
        // If the provider hands back the same router, the running collection is kept. A new router
        // first cancels the old job, so only the latest router's events go on being forwarded.
        if (router === eventsRouter) return
        eventsJob?.cancel()
        eventsRouter = router
        eventsJob = moduleScope.launch {
            // collect suspends for as long as the router's flow runs, so this job ends only when
            // it is cancelled or the flow completes.
            router.events.filter { paymentEventFilter.isPaymentEvent(it) }.collect { emit((it as PaymentUiEvent).paymentEvent) }
        }
    }

    private fun emit(event: AnalyticsEvent) {
        val properties = Arguments.createMap()
        // Values are mapped by type: an Int stays a number, PaymentInfo becomes a nested {total,
        // currency} map, and anything else is sent as its toString text. For example, 3 arrives in
        // JavaScript as the number 3, but 2.5 or true arrive as the strings "2.5" and "true".
        event.properties.forEach { (key, value) ->
            when (value) {
                is Int -> properties.putInt(key, value)
                is PaymentProcessEvent.Start.PaymentInfo -> properties.putMap(
                    key,
                    Arguments.createMap().apply {
                        putString("total", value.total)
                        putString("currency", value.currency)
                    }
                )
                else -> properties.putString(key, value.toString())
            }
        }
        val data = Arguments.createMap().apply {
            putString("name", event.name)
            putMap("properties", properties)
        }
        // Sent on the shared device emitter under the fixed name "paymentEvent", which is the name
        // JavaScript listens for.
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("paymentEvent", data)
    }

    /**
     * A request that cannot be built is reported as a pre-payment failure before it is rethrown.
     */
    private inline fun <T> buildRequest(router: ActivityRouter, paymentSystem: PaymentSystem?, build: () -> T): T {
        // Since the function is inline, build may call the caller's suspending code. Only
        // Exception is caught, so an Error thrown by build skips the failure report and goes
        // straight to runWithRouter's catch.
        try {
            return build()
        } catch (e: Exception) {
            // The same exception is rethrown unchanged, so reject still picks the error code from
            // its type.
            router.reportRequestFailure(paymentSystem, e)
            throw e
        }
    }

    private fun reject(promise: Promise, methodName: String, e: Throwable) {
        // For example, a PaymentsManagerException that is not user-canceled and whose cause
        // message is "Declined" rejects as E_PAYMENTS_FAILED with "Declined". With no cause
        // message, the text is "Payment failed".
        when (e) {
            is NativeModuleException -> promise.reject(e.code, e.message, e)
            is UnsupportedPaymentException -> promise.reject("E_PAYMENTS_PAYMENT_SYSTEM_NOT_SUPPORTED", e.message, e)
            is PaymentsManagerException -> if (e.isUserCanceled) {
                promise.reject("E_PAYMENTS_USER_CANCELED", "Payment canceled", e)
            } else {
                promise.reject("E_PAYMENTS_FAILED", e.cause.message ?: "Payment failed", e)
            }
            else -> promise.reject("E_UNKNOWN_ERROR", "Error calling $methodName", e)
        }
    }
}

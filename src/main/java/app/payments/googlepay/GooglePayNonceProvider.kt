/*
 * Turns a Google Pay checkout into a payment nonce. fetchNonce builds the Google Pay request from
 * the total, currency and merchant id, then suspends in getGooglePayResult. There, a registration
 * with the ListenerDispatcher base waits for dispatchResult or dispatchError, which listener calls
 * from the client's callbacks. The result is encoded and either returned alone or wrapped in a 3-D
 * Secure follow-up request.
 */
package app.payments.googlepay

import androidx.fragment.app.FragmentActivity
import app.logging.Logger
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.GooglePayCardNonce
import com.braintreepayments.api.GooglePayClient
import com.braintreepayments.api.GooglePayListener
import com.braintreepayments.api.GooglePayRequest
import com.braintreepayments.api.PaymentMethodNonce
import com.braintreepayments.api.ThreeDSecureRequest
import com.google.android.gms.wallet.TransactionInfo
import com.google.android.gms.wallet.WalletConstants
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import listeners.ListenerDispatcher
import payment.PaymentMethodParams
import payment.PaymentSystem
import payment.encodeNonce
import payment.nonce.NonceProvider
import payment.nonce.NonceResult
import payment.nonce.PaymentMethodType
import payment.values.Nonce

/**
 * Pays with Google Pay through the Braintree client. A card nonce that is not network tokenized
 * is handed on to 3-D Secure when the request allows it.
 */
class GooglePayNonceProvider(
    private val activity: FragmentActivity,
    braintreeClient: BraintreeClient
) : ListenerDispatcher<GooglePayListener, PaymentMethodNonce, Exception>(),
    NonceProvider<PaymentMethodParams.GooglePayParams> {

    override val requestType = PaymentMethodParams.GooglePayParams::class.java
    override val paymentMethod = PaymentMethodType.GooglePay

    private val googlePayClient = GooglePayClient(activity, braintreeClient)

    /**
     * Bridges the callback into a suspension. The callback's second argument is ignored, so the
     * answer is isReady alone.
     */
    override suspend fun isAvailable(): Boolean = suspendCoroutine { continuation ->
        googlePayClient.isReadyToPay(activity) { isReady, _ -> continuation.resume(isReady) }
    }

    override suspend fun fetchNonce(request: PaymentMethodParams.GooglePayParams): NonceResult {
        val googlePayRequest = GooglePayRequest().apply {
            // FINAL price status presents the total as the exact amount to be charged, not an
            // estimate.
            setTransactionInfo(
                TransactionInfo.newBuilder()
                    .setTotalPrice(request.total.value)
                    .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                    .setCurrencyCode(request.currency.value)
                    .build()
            )
            setGoogleMerchantId(request.merchantId.value)
        }
        // getOrThrow rethrows a Google Pay failure to fetchNonce's caller.
        val paymentMethodNonce = getGooglePayResult(googlePayRequest).getOrThrow()
        val nonce = Nonce(paymentMethodNonce.encodeNonce())

        // Only a card the wallet holds as plain card details can be verified with 3-D Secure.
        return if (
            request.isThreeDSecureAllowed &&
            paymentMethodNonce is GooglePayCardNonce &&
            !paymentMethodNonce.isNetworkTokenized
        ) {
            val threeDSecureRequest = ThreeDSecureRequest().apply {
                setAmount(request.total.value)
                setNonce(nonce.value)
                // Asks for 3-D Secure version 2 on the same total the wallet was shown.
                setVersionRequested("2")
            }
            // Hands the caller a ThreeDSecureParams, tagged as Google Pay and carrying the nonce
            // and device data, instead of a finished nonce.
            NonceResult.FollowUpRequest(
                PaymentMethodParams.ThreeDSecureParams(
                    PaymentSystem.GooglePay,
                    nonce,
                    threeDSecureRequest,
                    request.deviceData
                )
            )
        } else {
            // This branch returns the nonce alone for a network-tokenized card, a non-card nonce,
            // or a request that disallows 3-D Secure.
            NonceResult.NonceResponse(nonce)
        }
    }

    private suspend fun getGooglePayResult(request: GooglePayRequest): Result<PaymentMethodNonce> {
        // first() takes the first element and then cancels the flow, which runs awaitClose and so
        // unregisters this registration.
        return callbackFlow {
            // On error, the failure is sent before close(error), so first() receives it as a value
            // rather than the flow ending with the exception.
            val registration = ListenerDispatcher.Registration(
                this@GooglePayNonceProvider,
                onSuccess = { paymentMethodNonce: PaymentMethodNonce ->
                    trySendBlocking(Result.success(paymentMethodNonce))
                },
                onError = { error: Exception ->
                    Logger.logThrowable(error)
                    trySendBlocking(Result.failure(error))
                    close(error)
                }
            )
            // Registering before requestPayment means a result that arrives at once is not missed.
            register(registration)
            googlePayClient.requestPayment(activity, request)
            awaitClose { unregister(registration) }
        }.first()
    }

    /**
     * Turns Google Pay callbacks into dispatchResult and dispatchError calls on the
     * ListenerDispatcher base.
     */
    override val listener = object : GooglePayListener {
        override fun onGooglePaySuccess(paymentMethodNonce: PaymentMethodNonce) {
            dispatchResult(paymentMethodNonce)
        }

        override fun onGooglePayFailure(error: Exception) {
            dispatchError(error)
        }
    }

    /**
     * Installs a GooglePayListener on the client. Results reach the registrations only when the
     * listener passed here is this class's listener.
     */
    override fun setListener(listener: GooglePayListener) {
        googlePayClient.setListener(listener)
    }
}

/*
 * Obtains a Venmo payment nonce through the Braintree VenmoClient and exposes it as a suspending
 * NonceProvider. The SDK reports results to one VenmoListener, which hands them to the
 * ListenerDispatcher base class. Each fetch adds its own success and error callbacks to that
 * dispatcher, starts tokenization and suspends until the first result arrives. It then removes
 * those callbacks again.
 */
package payments.venmo

import androidx.fragment.app.FragmentActivity
import app.logging.Logger
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.VenmoAccountNonce
import com.braintreepayments.api.VenmoClient
import com.braintreepayments.api.VenmoListener
import com.braintreepayments.api.VenmoPaymentMethodUsage
import com.braintreepayments.api.VenmoRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import listeners.ListenerDispatcher
import payment.PaymentMethodParams
import payment.encodeNonce
import payment.nonce.NonceProvider
import payment.nonce.NonceResult
import payment.nonce.PaymentMethodType
import payment.values.Nonce

internal class VenmoNonceProvider(private val activity: FragmentActivity, braintreeClient: BraintreeClient) :
    ListenerDispatcher<VenmoListener, VenmoAccountNonce, Exception>(),
    NonceProvider<PaymentMethodParams.VenmoParams> {

    override val requestType = PaymentMethodParams.VenmoParams::class.java
    override val paymentMethod = PaymentMethodType.Venmo

    private val venmoClient = VenmoClient(activity, braintreeClient)

    /**
     * Resumes with the SDK's readiness flag only. The error argument is ignored, so a failed check
     * returns whatever value success holds.
     */
    override suspend fun isAvailable(): Boolean = suspendCoroutine { continuation ->
        venmoClient.isReadyToPay(activity.applicationContext) { success, error ->
            continuation.resume(success)
        }
    }

    override suspend fun fetchNonce(request: PaymentMethodParams.VenmoParams): NonceResult {
        // The request is always multi-use, and whether the account is vaulted comes from the
        // caller's saveInVault flag.
        val venmoRequest = VenmoRequest(VenmoPaymentMethodUsage.MULTI_USE).apply { setShouldVault(request.saveInVault) }
        val result = getVenmoResult(venmoRequest)
        // getOrThrow rethrows the Exception passed to onError, so a Venmo failure reaches the
        // caller as a thrown exception rather than a NonceResult.
        return NonceResult.NonceResponse(nonce = result.getOrThrow())
    }

    /**
     * Starts the Venmo flow and suspends until the listener reports the first result.
     */
    private suspend fun getVenmoResult(venmoRequest: VenmoRequest): Result<Nonce> {
        return callbackFlow<Result<Nonce>> {
            val venmoListener = ListenerDispatcher.Registration(
                this@VenmoNonceProvider,
                onSuccess = { venmoAccountNonce: VenmoAccountNonce ->
                    trySendBlocking(Result.success(Nonce(venmoAccountNonce.encodeNonce())))
                },
                onError = { error: Exception ->
                    Logger.logThrowable(error)
                    trySendBlocking(Result.failure(error))
                    close(error)
                }
            )
            // The registration is added before tokenizeVenmoAccount starts the flow, so a result
            // reported by the SDK is delivered to it.
            register(venmoListener)
            venmoClient.tokenizeVenmoAccount(activity, venmoRequest)
            // first() cancels the flow after one value, which runs this block and removes the
            // registration, so later callbacks do not reach a finished request.
            awaitClose {
                unregister(venmoListener)
            }
        }.first()
    }

    /**
     * Forwards SDK callbacks to the base class, which dispatches them to the requests added
     * through register.
     */
    override val listener = object : VenmoListener {
        override fun onVenmoFailure(error: Exception) {
            dispatchError(error)
        }

        override fun onVenmoSuccess(venmoAccountNonce: VenmoAccountNonce) {
            dispatchResult(venmoAccountNonce)
        }
    }

    override fun setListener(listener: VenmoListener) {
        venmoClient.setListener(listener)
    }
}

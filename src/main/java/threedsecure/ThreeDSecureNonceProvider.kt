/*
 * Gets a card nonce from Braintree 3D Secure verification for a suspending NonceProvider.
 * fetchNonce takes the first element of getThreeDSecureResult. That callbackFlow registers a
 * success/failure Registration with the inherited ListenerDispatcher, then starts
 * performVerification and, given a first-stage result, calls continuePerformVerification. The
 * final outcome goes to the ThreeDSecureListener given to setListener, and the listener property
 * forwards it to dispatchResult and dispatchError. isAvailable reads the Braintree configuration
 * through a one-shot callbackFlow.
 */
package threedsecure

import androidx.fragment.app.FragmentActivity
import app.threeds.CauseWrapperException
import app.threeds.ThreeDsException
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.CardNonce
import com.braintreepayments.api.Configuration
import com.braintreepayments.api.ThreeDSecureClient
import com.braintreepayments.api.ThreeDSecureListener
import com.braintreepayments.api.ThreeDSecureRequest
import com.braintreepayments.api.ThreeDSecureResult
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import listeners.ListenerDispatcher
import payment.PaymentMethodParams.ThreeDSecureParams
import payment.nonce.NonceProvider
import payment.nonce.NonceResult
import payment.nonce.PaymentMethodType
import payment.nonceString
import payment.values.Nonce

class ThreeDSecureNonceProvider(
    private val activity: FragmentActivity,
    private val braintreeClient: BraintreeClient
) : ListenerDispatcher<ThreeDSecureListener, ThreeDSecureResult, Exception>(),
    NonceProvider<ThreeDSecureParams> {

    override val requestType: Class<ThreeDSecureParams>
        get() = ThreeDSecureParams::class.java
    override val paymentMethod: PaymentMethodType
        get() = PaymentMethodType.ThreeDSecure

    /**
     * Installs the listener straight on threeDSecureClient, so passing the listener property
     * routes client outcomes into this dispatcher.
     */
    override fun setListener(listener: ThreeDSecureListener) {
        threeDSecureClient.setListener(listener)
    }

    /**
     * Each read builds a new adapter that sends success to dispatchResult and failure to
     * dispatchError.
     */
    override val listener: ThreeDSecureListener
        get() = object : ThreeDSecureListener {
            override fun onThreeDSecureSuccess(threeDSecureResult: ThreeDSecureResult) = dispatchResult(threeDSecureResult)
            override fun onThreeDSecureFailure(error: Exception) = dispatchError(error)
        }

    private val threeDSecureClient: ThreeDSecureClient = ThreeDSecureClient(activity, braintreeClient)

    override suspend fun isAvailable(): Boolean {
        return callbackFlow<Boolean> {
            // A configuration error closes the flow with that error, so first() throws it; a null
            // config yields false.
            braintreeClient.getConfiguration { config: Configuration?, error: Exception? ->
                if (error != null) close(error)
                trySendBlocking(config?.isThreeDSecureEnabled ?: false)
            }
            awaitClose()
        }.first()
    }

    override suspend fun fetchNonce(request: ThreeDSecureParams): NonceResult {
        val future = getThreeDSecureResult(request.btRequest)

        // first() suspends until one Result arrives; getOrThrow rethrows a failure such as
        // ThreeDsException.
        val nonce = future.first().getOrThrow()
        return NonceResult.NonceResponse(nonce)
    }

    fun getThreeDSecureResult(threeDSecureRequest: ThreeDSecureRequest): Flow<Result<Nonce>> = callbackFlow {
        // Sends the failure as an element before closing, so first() receives it as a Result
        // instead of only a closed-flow exception.
        val fail: (Throwable) -> Unit = { t ->
            trySendBlocking(Result.failure(t))
            close(t)
        }
        // A result with a null tokenizedCard becomes a ThreeDsException failure rather than an
        // empty nonce.
        val registration = ListenerDispatcher.Registration(
            this@ThreeDSecureNonceProvider,
            { threeDSecureResult: ThreeDSecureResult ->
                threeDSecureResult.tokenizedCard?.also { nonce: CardNonce ->
                    trySendBlocking(Result.success(Nonce(nonce.nonceString())))
                } ?: fail(ThreeDsException("Tokenized card was null"))
            },
            { error: Exception ->
                fail(ThreeDsException(error))
            }
        )
        // Registered before performVerification starts, so the Registration is already in place
        // when a result can be dispatched.
        register(registration)
        // Trigger creation of the 3DS challenge
        threeDSecureClient.performVerification(activity, threeDSecureRequest) { result: ThreeDSecureResult?, error: Exception? ->
            when {
                // First-stage errors are wrapped in CauseWrapperException, while errors from the
                // listener path use ThreeDsException.
                error != null -> fail(CauseWrapperException(error))
                result == null -> fail(ThreeDsException())
                else -> threeDSecureClient.continuePerformVerification(activity, threeDSecureRequest, result)
            }
        }

        // After the flow has been closed, the registration is removed.
        awaitClose { unregister(registration) }
    }


}

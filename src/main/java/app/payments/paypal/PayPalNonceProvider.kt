/*
 * Turns PayPalClient's listener callbacks into suspend calls that produce PayPal vault nonces. The
 * listener forwards success and failure to the inherited dispatcher through dispatchResult and
 * dispatchError. getPaypalResult registers a callback pair with that dispatcher, starts
 * tokenization and returns the first result sent. isAvailable asks braintreeClient's configuration
 * whether PayPal is enabled.
 */
package app.payments.paypal

import androidx.fragment.app.FragmentActivity
import app.logging.Logger
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener
import com.braintreepayments.api.PayPalRequest
import com.braintreepayments.api.PayPalVaultRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import listeners.ListenerDispatcher
import payment.PaymentMethodParams.PayPalVaultParams
import payment.encodeNonce
import payment.nonce.NonceProvider
import payment.nonce.NonceResult
import payment.nonce.PaymentMethodType
import payment.values.Nonce

class PayPalNonceProvider(
  private val activity: FragmentActivity,
  private val braintreeClient: BraintreeClient
) : ListenerDispatcher<PayPalListener, PayPalAccountNonce, Exception>(), NonceProvider<PayPalVaultParams> {
  override val requestType = PayPalVaultParams::class.java
  override val paymentMethod = PaymentMethodType.PayPalVault
  private val paypalClient = PayPalClient(activity, braintreeClient)

  /**
   * A null configuration, or one with PayPal off, resumes with false instead of failing.
   */
  override suspend fun isAvailable(): Boolean =
    suspendCoroutine { continuation ->
      braintreeClient.getConfiguration { configuration, _ -> continuation.resume(configuration?.isPayPalEnabled == true) }
    }

  override suspend fun fetchNonce(request: PayPalVaultParams): NonceResult {
    val payPalRequest =
      PayPalVaultRequest().apply {
        setBillingAgreementDescription("")
      }

    // getOrThrow rethrows the exception carried by a failure Result, so fetchNonce ends with the
    // PayPal error.
    val nonce = getPaypalResult(payPalRequest).getOrThrow()
    return NonceResult.NonceResponse(nonce = nonce)
  }

  // Starts PayPal vaulting and waits for the first result delivered to the registered callback.
  private suspend fun getPaypalResult(request: PayPalRequest): Result<Nonce> {
    return callbackFlow {
      // On error the registration logs the exception, sends it as a failure and closes the flow
      // with it.
      val registration = ListenerDispatcher.Registration(
        dispatcher = this@PayPalNonceProvider,
        onSuccess = { payPalAccountNonce: PayPalAccountNonce ->
          trySendBlocking(
            Result.success(Nonce(payPalAccountNonce.encodeNonce()))
          )
        },
        onError = { error: Exception ->
          Logger.logThrowable(error)
          trySendBlocking(Result.failure(error))
          close(error)
        }
      )
      // Registering before tokenizePayPalAccount is started means a result dispatched by the
      // listener reaches this flow.
      register(registration)

      paypalClient.tokenizePayPalAccount(activity, request)

      // The producer stays suspended here until first() takes one element and cancels it, or the
      // flow is closed; unregister then detaches this registration from the dispatcher.
      awaitClose {
        unregister(registration)
      }
    }.first()
  }

  /**
   * Each callback goes through the dispatcher, which delivers it to the registrations that are
   * active.
   */
  override val listener: PayPalListener =
    object : PayPalListener {
      override fun onPayPalSuccess(payPalAccountNonce: PayPalAccountNonce) {
        dispatchResult(payPalAccountNonce)
      }

      override fun onPayPalFailure(error: Exception) {
        dispatchError(error)
      }
    }

  override fun setListener(listener: PayPalListener) {
    // The given listener is installed on paypalClient itself.
    paypalClient.setListener(listener)
  }
}

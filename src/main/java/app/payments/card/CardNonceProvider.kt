/*
 * Produces a payment nonce for credit cards by tokenizing the request's card through the Braintree
 * SDK. fetchNonce bridges the SDK callback into a suspend call through a callbackFlow that emits
 * one Result, takes the first emission and unwraps it, so a tokenization error is thrown to the
 * caller as BraintreeCardProcessingException.
 */
package app.payments.card

import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.Card
import com.braintreepayments.api.CardClient
import com.braintreepayments.api.CardNonce
import com.mirobex.features.payments.domain.exceptions.BraintreeCardProcessingException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import payment.PaymentMethodParams
import payment.nonce.PaymentMethodType
import payment.nonce.NonceProvider
import payment.nonce.NonceResult

/**
 * Implementation of the [NonceProvider] to interface with the braintree payment SDK
 */
internal class CardNonceProvider(
    private val braintreeClient: BraintreeClient
) : NonceProvider<PaymentMethodParams.CreditCardParams> {

    override val paymentMethod = PaymentMethodType.CreditCard
    override val requestType: Class<PaymentMethodParams.CreditCardParams>
        get() = PaymentMethodParams.CreditCardParams::class.java

    /**
     * Card payments report as available with no check against the client.
     */
    override suspend fun isAvailable(): Boolean = true

    override suspend fun fetchNonce(request: PaymentMethodParams.CreditCardParams): NonceResult {
        val nonce = requestTokenizeCard(request.card).getOrThrow()
        return NonceResult.NonceResponse(nonce)
    }

    private suspend fun requestTokenizeCard(card: Card): Result<CardNonce> =
        callbackFlow {
            // A new CardClient is built per request; without a nonce, the error, which may be
            // null, is wrapped as a failure.
            CardClient(braintreeClient).tokenize(card) { cardNonce: CardNonce?, error: Exception? ->
                if (cardNonce != null) {
                    trySendBlocking(Result.success(cardNonce))
                } else {
                    trySendBlocking(Result.failure(BraintreeCardProcessingException(error)))
                }
            }

            // Keeps the flow open until first() receives the callback's value and cancels it.
            awaitClose()
        }.first()
}

/*
 * A nonce fetch ends either with an encoded nonce, built directly or from a Braintree
 * PaymentMethodNonce, or with new request parameters.
 */
package payment.nonce

import com.braintreepayments.api.PaymentMethodNonce
import payment.values.Nonce
import payment.PaymentMethodParams
import payment.encodeNonce

sealed class NonceResult {
    data class NonceResponse(val nonce: Nonce) : NonceResult() {
        constructor(paymentNonce: PaymentMethodNonce) : this(Nonce(paymentNonce.encodeNonce()))
    }

    data class FollowUpRequest(val request: PaymentMethodParams) : NonceResult()
}

/*
 * Extension helpers that read a Braintree nonce's string, with encodeNonce passing it through the
 * Nonce value type.
 */
package payment

import com.braintreepayments.api.PaymentMethodNonce
import payment.values.Nonce

fun PaymentMethodNonce.nonceString(): String = this.string

fun PaymentMethodNonce.encodeNonce(): String {
    return Nonce(nonceString())
        .value
}

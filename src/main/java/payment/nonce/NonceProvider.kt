/*
 * Contract for one payment method's nonce source, typed by the request parameters it accepts.
 */
package payment.nonce

import payment.PaymentMethodParams

interface NonceProvider<T : PaymentMethodParams> {
    val paymentMethod: PaymentMethodType
    val requestType: Class<T>

    suspend fun isAvailable(): Boolean
    suspend fun fetchNonce(request: T): NonceResult
}

/*
 * Analytics event for a failed payment request, where the payment system may be absent.
 */
package app.payment.event

import payment.PaymentSystem

data class PrePaymentProcessFailureEvent(
    val paymentSystem: PaymentSystem?,
    val errorMessage: String,
    val errorCode: Int,
) : PrePaymentEvent {

    override val name: String
        get() = "gp_payment_request_failed"

    /**
     * Only the payment system key is reported, and a null system gives an empty map; errorMessage
     * and errorCode are not included.
     */
    override val properties: Map<String, Any>
        get() = paymentSystem?.let { mapOf("param_payment_system" to it.key) } ?: emptyMap()

}

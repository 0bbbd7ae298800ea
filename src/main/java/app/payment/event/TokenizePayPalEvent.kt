/*
 * Analytics events for PayPal vault tokenization: started, finished, canceled or failed. Unlike
 * the card events, this set includes a cancel case.
 */
package app.payment.event

import payment.PaymentSystem

sealed class TokenizePayPalEvent : PaymentEvent {

    /**
     * Always PayPal, so every event here reports the same param_payment_system value.
     */
    override val paymentSystem: PaymentSystem
        get() = PaymentSystem.PayPal

    /**
     * Objects that carry no data, so one shared instance serves every report of this stage.
     */
    object Started : TokenizePayPalEvent() {

        override val name: String
            get() = "gp_tokenize_paypal_start"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()

    }

    object Finished : TokenizePayPalEvent() {

        override val name: String
            get() = "gp_tokenize_paypal_finish"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()

    }

    object Canceled : TokenizePayPalEvent() {

        override val name: String
            get() = "gp_tokenize_paypal_canceled"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()

    }

    /**
     * A data class, so failures with an equal code and message compare equal; the pair comes from
     * mapExceptionToError.
     */
    data class Failed(
        val errorCode: Int,
        val errorMessage: String,
    ) : TokenizePayPalEvent() {

        override val name: String
            get() = "gp_tokenize_paypal_failed"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties() +
                    ("param_error_message" to errorMessage) +
                    ("param_error_code" to errorCode)
    }


}

/*
 * Analytics events for card tokenization: started, finished or failed. There is no cancel case,
 * which matches the mapper returning null as the cancel event for cards.
 */
package app.payment.event

import payment.PaymentSystem

sealed class TokenizeCardEvent : PaymentEvent {

    /**
     * Fixed for every subtype, so none of these events take a payment-system argument.
     */
    override val paymentSystem: PaymentSystem
        get() = PaymentSystem.CreditCard

    object Started : TokenizeCardEvent() {

        override val name: String
            get() = "gp_tokenize_card_start"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()

    }

    object Finished : TokenizeCardEvent() {

        override val name: String
            get() = "gp_tokenize_card_finish"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()

    }

    /**
     * The code and message come from PaymentErrorMapper.mapExceptionToError.
     */
    data class Failed(
        val errorCode: Int,
        val errorMessage: String,
    ) : TokenizeCardEvent() {

        override val name: String
            get() = "gp_tokenize_card_failed"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties() +
                    ("param_error_message" to errorMessage) +
                    ("param_error_code" to errorCode)
    }


}

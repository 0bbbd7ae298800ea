/*
 * Analytics events for the Venmo and Google Pay payment process, created by PaymentErrorMapper: a
 * start with amount info, then a finish, cancel or failure. Each event carries its payment system
 * and adds its own fields to the shared payment-system property.
 */
package app.payment.event

import payment.PaymentSystem

sealed class PaymentProcessEvent : PaymentEvent {

    data class Start(
        override val paymentSystem: PaymentSystem,
        val paymentInfo: PaymentInfo,
    ) : PaymentProcessEvent() {

        override val name: String
            get() = "gp_payment_process_start"

        /**
         * The PaymentInfo object itself goes into the map, not its fields as separate entries.
         */
        override val properties: Map<String, Any>
            get() = paymentSystemProperties() + ("param_payment_calculation" to paymentInfo)

        data class PaymentInfo(
            val total: String,
            val currency: String?,
        ) {
            companion object PaymentInfoBuilder {
                fun create(total: String, currency: String) =
                    PaymentInfo(total, currency)
            }
        }

    }

    /**
     * Failed and Finish are plain classes, so two instances with equal fields do not compare
     * equal, unlike the data classes beside them.
     */
    class Failed(
        override val paymentSystem: PaymentSystem,
        val errorCode: Int,
        val errorMessage: String,
    ) : PaymentProcessEvent() {

        override val name: String
            get() = "gp_payment_process_failed"

        /**
         * Adding each Pair builds a new map every time the property is read.
         */
        override val properties: Map<String, Any>
            get() = paymentSystemProperties() +
                    ("param_error_message" to errorMessage) +
                    ("param_error_code" to errorCode)
    }

    data class Canceled(override val paymentSystem: PaymentSystem) : PaymentProcessEvent() {

        override val name: String
            get() = "gp_payment_process_canceled"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()
    }

    class Finish(override val paymentSystem: PaymentSystem) : PaymentProcessEvent() {

        override val name: String
            get() = "gp_payment_process_finish"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()
    }

}

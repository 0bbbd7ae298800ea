/*
 * Analytics events for the 3-D Secure authentication step, each tagged with the payment system
 * taken from the request. PaymentErrorMapper emits Started first, then Successful, Canceled or one
 * of the two failure kinds.
 */
package app.payment.event

import payment.PaymentSystem

sealed class ThreeDsAuthEvent : PaymentEvent {

    data class Started(override val paymentSystem: PaymentSystem) : ThreeDsAuthEvent() {

        override val name: String
            get() = "gp_payment_3ds_auth_start"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()

    }

    data class Successful(override val paymentSystem: PaymentSystem) : ThreeDsAuthEvent() {

        override val name: String
            get() = "gp_payment_3ds_auth_finish"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()
    }

    /**
     * The mapper picks this for a CauseWrapperException, and also for any throwable that is not a
     * ThreeDsException.
     */
    data class FailedPreVerification(override val paymentSystem: PaymentSystem) : ThreeDsAuthEvent() {

        override val name: String
            get() = "gp_payment_3ds_auth_failed_pre"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()
    }

    /**
     * The mapper picks this only for a ThreeDsException that is not a CauseWrapperException.
     */
    data class FailedPostVerification(override val paymentSystem: PaymentSystem) : ThreeDsAuthEvent() {

        override val name: String
            get() = "gp_payment_3ds_auth_failed_post"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()
    }

    data class Canceled(override val paymentSystem: PaymentSystem) : ThreeDsAuthEvent() {

        override val name: String
            get() = "gp_payment_3ds_auth_canceled"

        override val properties: Map<String, Any>
            get() = paymentSystemProperties()
    }

}

/*
 * Models the inputs for each payment flow as a sealed set of data classes, so a when over
 * PaymentMethodParams can be exhaustive. Each subclass fixes its own PaymentMethodType and carries
 * the DeviceData shared by all flows. Each toString override prints a short flow name, such as
 * Venmo(...) instead of VenmoParams(...).
 */
package payment

import com.braintreepayments.api.Card
import com.braintreepayments.api.ThreeDSecureRequest
import payment.nonce.PaymentMethodType
import payment.values.Currency
import payment.values.DeviceData
import payment.values.MerchantId
import payment.values.Nonce
import payment.values.TransactionTotal

sealed class PaymentMethodParams {
    abstract val deviceData: DeviceData
    abstract val paymentMethodType: PaymentMethodType

    data class VenmoParams(val total: TransactionTotal, val currency: Currency, val saveInVault: Boolean, override val deviceData: DeviceData) :
        PaymentMethodParams() {
        /**
         * Declared in the body rather than the constructor, so it is constant per subclass and
         * left out of the generated equals, hashCode and copy.
         */
        override val paymentMethodType = PaymentMethodType.Venmo

        override fun toString() = "Venmo(total=$total, currency=$currency, saveInVault=$saveInVault, deviceData=$deviceData)"
    }

    /**
     * Device data is its only constructor value, so two instances are equal exactly when their
     * device data is equal.
     */
    data class PayPalVaultParams(override val deviceData: DeviceData) : PaymentMethodParams() {
        override val paymentMethodType = PaymentMethodType.PayPalVault

        override fun toString() = "PayPalVault(deviceData=$deviceData)"
    }

    data class CreditCardParams(val card: Card, override val deviceData: DeviceData) : PaymentMethodParams() {
        override val paymentMethodType = PaymentMethodType.CreditCard

        override fun toString() = "CreditCard(card=$card, deviceData=$deviceData)"
    }

    data class ThreeDSecureParams(
        val paymentSystem: PaymentSystem,
        val originalNonce: Nonce,
        val btRequest: ThreeDSecureRequest,
        override val deviceData: DeviceData
    ) : PaymentMethodParams() {
        override val paymentMethodType = PaymentMethodType.ThreeDSecure

        override fun toString() =
            "ThreeDSecure(paymentSystem=$paymentSystem, originalNonce=$originalNonce, btRequest=$btRequest," +
                " deviceData=$deviceData)"
    }

    /**
     * Carries the same total, currency and vault flag as VenmoParams, plus a merchant id and the
     * isThreeDSecureAllowed flag.
     */
    data class GooglePayParams(
        val merchantId: MerchantId,
        val saveInVault: Boolean,
        val total: TransactionTotal,
        val currency: Currency,
        val isThreeDSecureAllowed: Boolean,
        override val deviceData: DeviceData
    ) : PaymentMethodParams() {
        override val paymentMethodType = PaymentMethodType.GooglePay

        override fun toString() = "GooglePay(merchantId=$merchantId, saveInVault=$saveInVault, total=$total" +
            ", currency=$currency, isThreeDSecureAllowed=$isThreeDSecureAllowed, deviceData=$deviceData)"
    }
}

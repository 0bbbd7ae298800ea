/*
 * Lists the payment methods a nonce provider can serve. paymentSystem maps each one to its
 * PaymentSystem, and ThreeDSecure alone maps to null.
 */
package payment.nonce

import payment.PaymentSystem

enum class PaymentMethodType {
    GooglePay,
    Venmo,
    PayPalVault,
    CreditCard,
    ThreeDSecure;

    internal fun paymentSystem(): PaymentSystem? {
        return when (this) {
            PaymentMethodType.GooglePay -> PaymentSystem.GooglePay
            PaymentMethodType.Venmo -> PaymentSystem.Venmo
            PaymentMethodType.PayPalVault -> PaymentSystem.PayPal
            PaymentMethodType.CreditCard -> PaymentSystem.CreditCard
            PaymentMethodType.ThreeDSecure -> null
        }
    }
}

/*
 * Declares one suspend builder per payment flow, each turning raw strings and Braintree SDK
 * objects into PaymentMethodParams. Every builder takes the Braintree client token, and
 * setClientToken supplies a token separately.
 */
package payment

import com.braintreepayments.api.Card
import com.braintreepayments.api.ThreeDSecureRequest

interface PaymentRequestBuilder {
    suspend fun createPayPalVaultParams(braintreeClientToken: String): PaymentMethodParams

    suspend fun createCreditCardParams(
        braintreeClientToken: String,
        card: Card
    ): PaymentMethodParams

    suspend fun createThreeDSecureParams(
        nonce: String,
        braintreeClientToken: String,
        paymentSystem: PaymentSystem,
        threeDSecureRequest: ThreeDSecureRequest
    ): PaymentMethodParams

    /**
     * Receives merchant id, total and currency as plain strings, whereas GooglePayParams stores
     * them as MerchantId, TransactionTotal and Currency.
     */
    suspend fun createGooglePayParams(
        paymentSystem: PaymentSystem,
        merchantId: String,
        braintreeClientToken: String,
        saveInVault: Boolean,
        total: String,
        currency: String,
        isThreeDSecureAllowed: Boolean
    ): PaymentMethodParams

    fun setClientToken(clientToken: String)
}

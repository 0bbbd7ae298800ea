/*
 * Builds PaymentMethodParams for each payment system. Every builder passes its Braintree client
 * token through prepare(), which forwards the token to the ClientTokenProvider only when it
 * differs from the last one and then collects device data, so each params object carries device
 * data gathered after its token was set. The clientToken field is the only state and is shared by
 * all builders.
 */
package payment

import com.braintreepayments.api.Card
import com.braintreepayments.api.ThreeDSecureRequest
import com.mirobex.features.payments.domain.exceptions.UnsupportedPaymentException
import payment.values.Currency
import payment.values.DeviceData
import payment.values.MerchantId
import payment.values.Nonce
import payment.values.TransactionTotal

/**
 * Builds the payment requests: it hands the request's client token to the token provider and
 * attaches freshly collected device data.
 */
class ConnectionCloser(
    private val deviceDataProvider: DeviceDataProvider,
    private val clientTokenProvider: ClientTokenProvider
) : PaymentRequestBuilder {

    /**
     * The token last handed on; a different one replaces it and invalidates the client's.
     */
    private var clientToken: String? = null

    override suspend fun createPayPalVaultParams(braintreeClientToken: String): PaymentMethodParams {
        return PaymentMethodParams.PayPalVaultParams(prepare(braintreeClientToken))
    }

    override suspend fun createCreditCardParams(braintreeClientToken: String, card: Card): PaymentMethodParams {
        return PaymentMethodParams.CreditCardParams(card, prepare(braintreeClientToken))
    }

    override suspend fun createThreeDSecureParams(
        nonce: String,
        braintreeClientToken: String,
        paymentSystem: PaymentSystem,
        threeDSecureRequest: ThreeDSecureRequest
    ): PaymentMethodParams {
        return PaymentMethodParams.ThreeDSecureParams(
            paymentSystem,
            Nonce(nonce),
            threeDSecureRequest,
            prepare(braintreeClientToken)
        )
    }

    /**
     * Builds the params of the given payment system from a payment data request; cards are not
     * paid through it.
     */
    override suspend fun createGooglePayParams(
        paymentSystem: PaymentSystem,
        merchantId: String,
        braintreeClientToken: String,
        saveInVault: Boolean,
        total: String,
        currency: String,
        isThreeDSecureAllowed: Boolean
    ): PaymentMethodParams {
        // Venmo takes the total, currency and vault flag but neither the merchant id nor the 3-D
        // Secure flag.
        return when (paymentSystem) {
            PaymentSystem.GooglePay -> PaymentMethodParams.GooglePayParams(
                MerchantId(merchantId),
                saveInVault,
                TransactionTotal(total),
                Currency(currency),
                isThreeDSecureAllowed,
                prepare(braintreeClientToken)
            )
            PaymentSystem.Venmo -> PaymentMethodParams.VenmoParams(
                TransactionTotal(total),
                Currency(currency),
                saveInVault,
                prepare(braintreeClientToken)
            )
            // PayPal ignores the merchant, total, currency, vault and 3-D Secure arguments and
            // builds the same vault params as createPayPalVaultParams.
            PaymentSystem.PayPal -> createPayPalVaultParams(braintreeClientToken)
            // Card payments need the card itself, so this path always throws instead of building
            // params.
            PaymentSystem.CreditCard -> throw UnsupportedPaymentException(
                "Payment system '${paymentSystem.key}' needs card details"
            )
        }
    }

    override fun setClientToken(clientToken: String) {
        // Passing the same token twice, e.g. two card params in a row, leaves the provider
        // untouched; a new token is stored before the provider hears of it.
        if (clientToken != this.clientToken) {
            this.clientToken = clientToken
            clientTokenProvider.updateClientToken(clientToken)
        }
    }

    private suspend fun prepare(braintreeClientToken: String): DeviceData {
        // If device data collection throws, the token update made just before it still stands.
        setClientToken(braintreeClientToken)
        return deviceDataProvider.collectDeviceData()
    }
}

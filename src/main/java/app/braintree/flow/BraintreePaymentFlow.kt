/*
 * Builds a payment router for one activity by handing a single new BraintreeClient to every
 * payment-method nonce provider and to a device data provider. The client token provider comes
 * from PaymentFlowProvider.getValue(), while each call creates its own client. Token invalidation
 * is forwarded to the client of this call. The returned PaymentProcessor combines nonce lookup, a
 * closer holding the device data and token providers, and an error mapper.
 */
package app.braintree.flow

import androidx.fragment.app.FragmentActivity
import app.payment.event.PaymentErrorMapper
import app.payments.card.CardNonceProvider
import app.payments.googlepay.GooglePayNonceProvider
import app.payments.paypal.PayPalNonceProvider
import com.braintreepayments.api.BraintreeClient
import payment.ActivityRouter
import payment.BraintreeDeviceDataProvider
import payment.ClientTokenProvider
import payment.ConnectionCloser
import payment.PaymentProcessor
import payment.nonce.NonceProviderFactory
import payments.venmo.VenmoNonceProvider
import threedsecure.ThreeDSecureNonceProvider

object BraintreePaymentFlow {

    fun createFlow(fragmentActivity: FragmentActivity): ActivityRouter {
        val clientTokenProvider = PaymentFlowProvider.getValue()
        val braintreeClient = BraintreeClient(fragmentActivity, clientTokenProvider)
        // Setting replaces any earlier callback, so if value returns the same provider, only the
        // client from the latest createFlow call is run on invalidation.
        clientTokenProvider.setOnTokenInvalidated { braintreeClient.invalidateClientToken() }

        // All five providers share the one client built above, so invalidating its token affects
        // every payment method of this flow.
        val nonceProvider = NonceProviderFactory(
            listOf(
                CardNonceProvider(braintreeClient),
                GooglePayNonceProvider(fragmentActivity, braintreeClient),
                PayPalNonceProvider(fragmentActivity, braintreeClient),
                VenmoNonceProvider(fragmentActivity, braintreeClient),
                ThreeDSecureNonceProvider(fragmentActivity, braintreeClient),
            )
        )

        val deviceDataProvider = BraintreeDeviceDataProvider(
            fragmentActivity,
            braintreeClient
        )

        // The same clientTokenProvider given to the client is passed to ConnectionCloser.
        return PaymentProcessor(
            nonceProvider,
            ConnectionCloser(
                deviceDataProvider,
                clientTokenProvider
            ),
            PaymentErrorMapper()
        )
    }
}

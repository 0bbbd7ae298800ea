/*
 * Parses a JavaScript request for a 3D Secure check and turns it into a Braintree
 * ThreeDSecureRequest. fromReadableMap reads amount and nonce through the OrThrow helpers with the
 * code E_PAYMENTS_BAD_INPUT_DATA, takes the client token from BraintreeTokenReader, and treats
 * email and both addresses as optional. toThreeDSecureRequest then moves amount, email, nonce and
 * addresses onto the Braintree request; the client token and payment system stay on this class and
 * are not copied there.
 */
package app.payments

import app.reactnative.utils.getDoubleOrThrow
import app.reactnative.utils.getStringOrThrow
import braintree.BraintreeTokenReader
import com.braintreepayments.api.ThreeDSecureAdditionalInformation
import com.braintreepayments.api.ThreeDSecureRequest
import com.facebook.react.bridge.ReadableMap
import payment.PaymentSystem
import payment.values.BraintreeClientToken
import payment.values.Nonce
import java.math.BigDecimal
import java.math.RoundingMode

internal data class ThreeDSRequest(
    val braintreeClientToken: BraintreeClientToken,
    val amount: String,
    val nonce: Nonce,
    val email: String?,
    val billingAddress: ThreeDSAddress?,
    val shippingAddress: ThreeDSAddress?,
    val paymentSystem: PaymentSystem
) {
    fun toThreeDSecureRequest(): ThreeDSecureRequest {
        val nonce = nonce
        val amount = amount
        val parsedBillingAddress = ThreeDSAddress.toPostalAddress(billingAddress)
        val parsedShippingAddress = ThreeDSAddress.toPostalAddress(shippingAddress)
        // The shipping address goes inside the additional-information block, while the billing
        // address is set directly on the request.
        val additionalInformation = ThreeDSecureAdditionalInformation().apply {
            setShippingAddress(parsedShippingAddress)
        }

        return ThreeDSecureRequest().apply {
            this.setAmount(amount)
            this.setEmail(email)
            this.setBillingAddress(parsedBillingAddress)
            this.setNonce(nonce.value)
            // Version 2 of the protocol is always asked for, whatever the input holds.
            this.setVersionRequested("2")
            this.setAdditionalInformation(additionalInformation)
        }
    }

    companion object {
        fun fromReadableMap(input: ReadableMap): ThreeDSRequest {
            // The double is turned into text before BigDecimal sees it, so BigDecimal parses its
            // short decimal form: 12.345 becomes "12.345" and then "12.35" under HALF_UP, 10.0
            // becomes "10.00", and 1.0E7 becomes "10000000.00" because toPlainString avoids
            // exponent notation.
            val rawAmount = input.getDoubleOrThrow("amount", "E_PAYMENTS_BAD_INPUT_DATA").toString()
            // The amount is passed on rounded to two decimal places
            val amount = BigDecimal(rawAmount).setScale(2, RoundingMode.HALF_UP).toPlainString()
            val clientToken = BraintreeTokenReader.read(input)
            val nonce = input.getStringOrThrow("paymentMethodNonce", "E_PAYMENTS_BAD_INPUT_DATA")
                .let(::Nonce)
            val email = input.getString("email")
            val shippingAddress = input.getMap("shippingAddress")?.let(ThreeDSAddress::fromReadableMap)
            val billingAddress = input.getMap("billingAddress")?.let(ThreeDSAddress::fromReadableMap)

            // The payment system is fixed to CreditCard; nothing in the input can change it.
            return ThreeDSRequest(
                amount = amount,
                braintreeClientToken = clientToken,
                nonce = nonce,
                email = email,
                shippingAddress = shippingAddress,
                billingAddress = billingAddress,
                paymentSystem = PaymentSystem.CreditCard
            )
        }
    }
}

/*
 * Reads card details from the creditCard entry of a JavaScript map and builds a Braintree Card for
 * tokenization. fromReadableMap demands creditCard, number and cvv through the OrThrow helpers
 * with E_PAYMENTS_BAD_INPUT_DATA, while expiry and billing address are optional; toCard then
 * copies all of it onto a new Card.
 */
package app.payments

import app.reactnative.utils.getMapOrThrow
import app.reactnative.utils.getStringOrThrow
import com.facebook.react.bridge.ReadableMap

data class TokenizeCardRequest(
    val number: String,
    val cvv: String,
    val billingAddress: TokenizeCardAddress?,
    val expirationMonth: String?,
    val expirationYear: String?
) {
    fun toCard(): com.braintreepayments.api.Card {
        val card = com.braintreepayments.api.Card()
        card.setNumber(number)
        card.setCvv(cvv)
        card.setExpirationMonth(expirationMonth)
        card.setExpirationYear(expirationYear)
        // Generic address names map to card fields as line1 to street address, adminArea1 to
        // region and adminArea2 to locality; with no billing address, all four are set to null.
        card.setPostalCode(billingAddress?.postalCode)
        card.setStreetAddress(billingAddress?.line1)
        card.setRegion(billingAddress?.adminArea1)
        card.setLocality(billingAddress?.adminArea2)
        return card
    }

    companion object {
        fun fromReadableMap(input: ReadableMap): TokenizeCardRequest {
            val creditCard = input.getMapOrThrow("creditCard", "E_PAYMENTS_BAD_INPUT_DATA")
            val address = creditCard.getMap("billingAddress")?.let(TokenizeCardAddress::fromReadableMap)
            val number = creditCard.getStringOrThrow("number", "E_PAYMENTS_BAD_INPUT_DATA")
            val cvv = creditCard.getStringOrThrow("cvv", "E_PAYMENTS_BAD_INPUT_DATA")
            val expirationMonth = creditCard.getString("expirationMonth")
            val expirationYear = creditCard.getString("expirationYear")

            return TokenizeCardRequest(
                number = number,
                cvv = cvv,
                billingAddress = address,
                expirationMonth = expirationMonth,
                expirationYear = expirationYear
            )
        }
    }
}

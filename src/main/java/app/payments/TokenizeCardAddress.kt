/*
 * Holds the optional billing address fields of a card sent from JavaScript. fromReadableMap reads
 * five string keys named like the properties, each of which may be null, and the card request
 * later maps them onto Braintree card fields.
 */
package app.payments

import com.facebook.react.bridge.ReadableMap

data class TokenizeCardAddress(
    val line1: String?,
    val adminArea1: String?,
    val adminArea2: String?,
    val countryCode: String?,
    val postalCode: String?,
) {
    companion object {
        fun fromReadableMap(input: ReadableMap): TokenizeCardAddress {
            val line1 = input.getString("line1")
            val adminArea1 = input.getString("adminArea1")
            val adminArea2 = input.getString("adminArea2")
            val countryCode = input.getString("countryCode")
            val postalCode = input.getString("postalCode")

            return TokenizeCardAddress(
                line1 = line1,
                adminArea1 = adminArea1,
                adminArea2 = adminArea2,
                countryCode = countryCode,
                postalCode = postalCode,
            )
        }
    }
}

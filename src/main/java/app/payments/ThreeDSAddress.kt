/*
 * Holds a postal address taken from a JavaScript map and converts it into the Braintree 3D Secure
 * postal address type. fromReadableMap fills nine nullable string fields, and toPostalAddress
 * copies them one by one onto a new ThreeDSecurePostalAddress.
 */
package app.payments

import com.braintreepayments.api.ThreeDSecurePostalAddress
import com.facebook.react.bridge.ReadableMap

data class ThreeDSAddress(
    val givenName: String?,
    val surname: String?,
    val streetAddress: String?,
    val extendedAddress: String?,
    val locality: String?,
    val region: String?,
    val postalCode: String?,
    val countryCodeAlpha2: String?,
    val phoneNumber: String?
) {
    companion object {
        /**
         * Each key is read with getString under the same name as the property it fills, so
         * renaming a property without renaming its key breaks the JavaScript contract.
         */
        fun fromReadableMap(input: ReadableMap): ThreeDSAddress {
            return ThreeDSAddress(
                input.getString("givenName"),
                input.getString("surname"),
                input.getString("streetAddress"),
                input.getString("extendedAddress"),
                input.getString("locality"),
                input.getString("region"),
                input.getString("postalCode"),
                input.getString("countryCodeAlpha2"),
                input.getString("phoneNumber")
            )
        }

        /**
         * A null address yields null, which lets callers pass an optional address straight
         * through; otherwise every field, null ones included, is set on a fresh
         * ThreeDSecurePostalAddress.
         */
        fun toPostalAddress(address: ThreeDSAddress?): ThreeDSecurePostalAddress? {
            val threeDSecureAddress = address ?: return null
            val result = ThreeDSecurePostalAddress()

            val givenName = threeDSecureAddress.givenName
            val phoneNumber = threeDSecureAddress.phoneNumber
            val streetAddress = threeDSecureAddress.streetAddress
            val extendedAddress = threeDSecureAddress.extendedAddress
            val locality = threeDSecureAddress.locality
            val region = threeDSecureAddress.region
            val postalCode = threeDSecureAddress.postalCode
            val countryCodeAlpha2 = threeDSecureAddress.countryCodeAlpha2

            result.setGivenName(givenName)
            result.setSurname(threeDSecureAddress.surname)
            result.setPhoneNumber(phoneNumber)
            result.setStreetAddress(streetAddress)
            result.setExtendedAddress(extendedAddress)
            result.setLocality(locality)
            result.setRegion(region)
            result.setPostalCode(postalCode)
            result.setCountryCodeAlpha2(countryCodeAlpha2)
            return result
        }
    }
}

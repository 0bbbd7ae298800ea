package braintree

import app.reactnative.utils.getStringOrThrow
import com.facebook.react.bridge.ReadableMap
import payment.values.BraintreeClientToken

/**
 * Reads the Braintree client token that a payment request from JavaScript carries.
 */
object BraintreeTokenReader {
    fun read(map: ReadableMap): BraintreeClientToken =
        BraintreeClientToken(map.getStringOrThrow("braintreeClientToken", "E_PAYMENTS_BAD_INPUT_DATA"))
}

/*
 * Carries a payment nonce and optional device data copied from a PaymentResult, and exposes both
 * to JavaScript as a bridge map under the keys paymentMethodNonce and deviceData.
 */
package app.payments

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import payment.PaymentResult

data class DeviceDataPayload(
    val paymentMethodNonce: String,
    val deviceData: String?
) {
    fun toReadableMap(): ReadableMap {
        return Arguments.createMap().apply {
            putString("paymentMethodNonce", paymentMethodNonce)
            putString("deviceData", deviceData)
        }
    }

    companion object {
        /**
         * Extension on PaymentResult that copies the nonce and device data unchanged.
         */
        fun PaymentResult.fromRequest() = DeviceDataPayload(nonce, deviceData)
    }
}

/*
 * Combines a payment result's nonce and device data with the payment system used, and writes them
 * into a React Native map.
 */
package app.payments

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import payment.PaymentResult
import payment.PaymentSystem

internal data class PaymentResponse(
    val paymentSystem: PaymentSystem,
    val nonce: String,
    val deviceData: String?
) {
    fun toReadableMap(): ReadableMap {
        return Arguments.createMap().apply {
            putString("paymentSystem", paymentSystem.key)
            putString("paymentMethodNonce", nonce)
            // Device data is nullable and is passed to putString as is.
            putString("deviceData", deviceData)
        }
    }

    companion object FACTORY {
        fun PaymentResult.create(paymentSystem: PaymentSystem): PaymentResponse {
            return PaymentResponse(paymentSystem, nonce, deviceData)
        }
    }
}

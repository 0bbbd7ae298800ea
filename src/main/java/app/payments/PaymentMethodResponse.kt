/*
 * Converts a list of supported payment systems into a React Native array of maps for JavaScript.
 * Each system becomes one map whose id and paymentSystem both hold its key, and the list order is
 * kept.
 */
package app.payments

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import payment.PaymentSystem

internal data class PaymentMethodResponse(
    val paymentSystem: PaymentSystem,
) {
    fun toReadableMap(): ReadableMap {
        return Arguments.createMap().apply {
            putString("id", paymentSystem.key)
            putString("paymentSystem", paymentSystem.key)
        }
    }

    companion object FACTORY {
        /**
         * Declared as an extension inside the companion, so callers need the companion in scope to
         * call it on a list.
         */
        fun List<PaymentSystem>.toReadableArray(): ReadableArray {
            return this.map { PaymentMethodResponse(it).toReadableMap() }.createReadableArray()
        }

        private fun List<ReadableMap>.createReadableArray(): ReadableArray {
            return Arguments.createArray().apply {
                forEach { map ->
                    pushMap(map)
                }
            }
        }
    }
}

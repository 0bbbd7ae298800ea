/*
 * Turns a React Native map from JavaScript into a typed payment request. The payment system key is
 * resolved first, so an unknown key fails with PaymentSystemNotSupportedException before any other
 * field is read. The remaining fields come from the top level and from a nested paymentInfo map.
 * merchantId and threeDSecureEnabled are optional, and saveInVault is always false.
 */
package app.payments

import app.reactnative.utils.getBooleanOrDefault
import app.reactnative.utils.getDoubleOrThrow
import app.reactnative.utils.getMapOrThrow
import app.reactnative.utils.getStringOrThrow
import braintree.BraintreeTokenReader
import com.facebook.react.bridge.ReadableMap
import com.mirobex.reactnative.payments.exceptions.PaymentSystemNotSupportedException
import payment.PaymentSystem
import payment.values.BraintreeClientToken
import payment.values.Currency
import payment.values.MerchantId
import payment.values.TransactionTotal
import java.math.BigDecimal
import java.math.RoundingMode

internal data class PaymentDataRequest(
    val paymentSystem: PaymentSystem,
    val merchantId: MerchantId?,
    val braintreeClientToken: BraintreeClientToken,
    val saveInVault: Boolean,
    val total: TransactionTotal,
    val currency: Currency,
    val isThreeDSecureAllowed: Boolean,
) {
    companion object FACTORY {
        fun fromReadableMap(map: ReadableMap): PaymentDataRequest {
            val paymentSystemKey = map.getStringOrThrow("paymentSystem", "E_PAYMENTS_BAD_INPUT_DATA")
            val paymentSystem = PaymentSystem.fromKey(
                paymentSystemKey
            ) ?: throw PaymentSystemNotSupportedException(
                "Payment system : '$paymentSystemKey' not supported"
            )

            val paymentInfo = map.getMapOrThrow("paymentInfo", "E_PAYMENTS_BAD_INPUT_DATA")

            // The double goes through its decimal string, so BigDecimal keeps that short form
            // rather than the double's exact binary value, and is then rounded half up to two
            // places. For example, 10.005 gives 10.01 and 12.5 gives 12.50, and toPlainString
            // writes 1.0E7 as 10000000.00 instead of using exponent notation.
            val total = BigDecimal(paymentInfo.getDoubleOrThrow("total", "E_PAYMENTS_BAD_INPUT_DATA").toString())
                .setScale(2, RoundingMode.HALF_UP).toPlainString()

            return PaymentDataRequest(
                paymentSystem = paymentSystem,
                merchantId = map.getString("merchantId")?.let(::MerchantId),
                braintreeClientToken = BraintreeTokenReader.read(map),
                saveInVault = false,
                total = TransactionTotal(total),
                currency = Currency(
                    paymentInfo.getStringOrThrow("currency", "E_PAYMENTS_BAD_INPUT_DATA")
                ),
                isThreeDSecureAllowed = map.getBooleanOrDefault("threeDSecureEnabled", false)
            )
        }
    }
}

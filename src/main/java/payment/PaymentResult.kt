package payment

/**
 * The nonce of a finished payment, with the device data collected for it (null when none was
 * collected).
 */
data class PaymentResult(val nonce: String, val deviceData: String?)

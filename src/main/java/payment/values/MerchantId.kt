/*
 * Holds a merchant id as its own type rather than a bare string.
 */
package payment.values

data class MerchantId(val value: String)

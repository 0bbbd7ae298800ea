/*
 * Holds a payment nonce as its own type, not a bare string.
 */
package payment.values

data class Nonce(val value: String)

/*
 * Holds a Braintree client token as its own type, not a bare string.
 */
package payment.values

data class BraintreeClientToken(val value: String)

/*
 * Holds a currency value as its own type rather than a bare string.
 */
package payment.values

data class Currency(val value: String)

/*
 * Holds a transaction total as a string in its own type, not a number.
 */
package payment.values

data class TransactionTotal(val value: String)

/*
 * Checks a digit string with the Luhn checksum; an empty string fails.
 */
package card.validation

object LuhnValidator : Validator {

    // Luhn checksum modulus
    private const val CHECKSUM_MODULUS = 10

    override fun isValid(pan: String): Boolean {
        if (pan.length == 0) {
            return false
        }

        fun Int.doubleDigit(): Int =
            when {
                this * 2 > 9 -> this * 2 - 9
                else -> this * 2
            }

        // Checks that the card number meets the Luhn requirement.
        val reducer = pan.takeLast(1).toInt() + (0..<pan.length - 1).fold(0) { acc: Int, i: Int ->
            when {
                // The parity test doubles every second digit left of the check digit, for example
                // index 14 of a 16-digit PAN. For 79927398713 the total is 70, so it passes.
                i % 2 == pan.length % 2 -> acc + Character.getNumericValue(pan[i]).doubleDigit()
                else -> acc + Character.getNumericValue(pan[i])
            }

        }
        return (reducer % CHECKSUM_MODULUS) == 0
    }
}

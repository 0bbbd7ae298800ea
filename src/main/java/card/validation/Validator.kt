/*
 * Contract for a PAN check; and chains two checks into one AllOfValidator.
 */
package card.validation

interface Validator {
    fun isValid(pan: String): Boolean

    infix fun and(other: Validator): Validator =
        AllOfValidator(this, other)
}

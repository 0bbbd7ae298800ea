/*
 * Accepts a PAN only when both validators accept it; the second runs only if the first passes.
 */
package card.validation

class AllOfValidator(
    private val validator1: Validator,
    private val validator2: Validator
) : Validator {
    override fun isValid(pan: String): Boolean =
        validator1.isValid(pan) &&
            validator2.isValid(pan)
}

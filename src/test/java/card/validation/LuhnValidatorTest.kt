/*
 * Checks the Luhn validator with two valid card numbers, one number whose check digit was changed,
 * and the empty string, which counts as invalid.
 */
package card.validation

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LuhnValidatorTest {
    @Test
    fun acceptsValidNumbersAndRejectsABadCheckDigit() {
        assertTrue(LuhnValidator.isValid("4111111111111111"))
        assertTrue(LuhnValidator.isValid("378282246310005"))
        assertFalse(LuhnValidator.isValid("4111111111111112"))
        assertFalse(LuhnValidator.isValid(""))
    }
}

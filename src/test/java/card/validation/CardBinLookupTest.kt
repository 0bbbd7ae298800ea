/*
 * Checks card-number brand lookup, validity and display formatting. lookupBrand matches leading
 * digits against ordered brand ranges, and the first match wins. isValidNumber rejects a number
 * that has the wrong length for its brand, a bad Luhn digit or an unknown brand.
 * CardFormats.formatPan groups plain digits by brand or by length. The expiry checks accept two-
 * or four-digit years and reject past months and impossible months.
 */
package card.validation

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CardBinLookupTest {
    @Test
    fun looksUpBrandChecksNumberAndFormatsIt() {
        // Spaces here and dashes in the next line are accepted by lookup and validation.
        assertEquals(CardBrand.AmericanExpress, CardBinLookup.lookupBrand("3782 822463 10005"))
        assertTrue(CardBinLookup.isValidNumber("3782-822463-10005"))
        assertEquals("3782 822463 10005", CardFormats.formatPan("378282246310005"))
        assertEquals("4111 1111 1111 1111", CardFormats.formatPan("4111111111111111"))
        // A four-digit year is shortened to its last two digits.
        assertEquals("12/31", formatExpiry(null, "12", "2031"))
    }

    @Test
    fun eachLengthRuleAcceptsOnlyItsLengths() {
        // American Express: 15 only
        assertTrue(CardBinLookup.isValidNumber("378282246310005"))
        // Diners 36: 14 to 19; Diners 300-305: 16 to 19
        assertTrue(CardBinLookup.isValidNumber("36227206271667"))
        // Fourteen digits starting 305 fall under the 300 to 305 rule, which needs at least 16.
        assertFalse(CardBinLookup.isValidNumber("30569309025904"))
        // MasterCard 51-55: 16 only
        assertTrue(CardBinLookup.isValidNumber("5555555555554444"))
        // Nineteen digits is more than MasterCard's only length, 16.
        assertFalse(CardBinLookup.isValidNumber("5555555555554444448"))
        // Visa: 16 to 19
        assertTrue(CardBinLookup.isValidNumber("4111111111111111110"))
        // Thirteen digits is below Visa's minimum of 16.
        assertFalse(CardBinLookup.isValidNumber("4222222222222"))
    }

    @Test
    fun badLuhnDigitOrUnknownBrandIsInvalid() {
        // The brand and length are right, but the last digit fails the Luhn check.
        assertFalse(CardBinLookup.isValidNumber("5555555555554445"))
        assertEquals(CardBrand.Unknown, CardBinLookup.lookupBrand("1111111111111111"))
        assertFalse(CardBinLookup.isValidNumber("1111111111111117"))
    }

    @Test
    fun firstMatchingRuleWins() {
        // 622126 lies in both the Discover and the UnionPay range; Discover comes first.
        assertEquals(CardBrand.Discover, CardBinLookup.lookupBrand("6221260000000000"))
        assertEquals(CardBrand.UnionPay, CardBinLookup.lookupBrand("6200000000000000"))
    }

    @Test
    fun eighteenDigitsWithoutABrandGroupingUseTheLengthDefault() {
        // With 18 digits the groups are 4, 4, 4 and 6.
        assertEquals("4111 1111 1111 111111", CardFormats.formatPan("411111111111111111"))
    }

    @Test
    fun formatPanRejectsSeparators() {
        // formatPan takes digits only, so a spaced number throws instead of being regrouped.
        assertThrows(IllegalArgumentException::class.java) {
            CardFormats.formatPan("4111 1111 1111 1111")
        }
    }

    @Test
    fun expiredDateIsRejected() {
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        assertFalse(isValidExpiry(null, "12", (year - 1).toString()))
        // year % 100 + 1 is next year as two digits, which is accepted.
        assertTrue(isValidExpiry(null, "12", (year % 100 + 1).toString()))
        assertFalse(isValidExpiry(null, "13", (year + 1).toString()))
        // Last month in the current calendar. Calendar.MONTH is zero-based, hence the + 1 below.
        val lastMonth = (now.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        assertFalse(
            isValidExpiry(
                null,
                (lastMonth.get(Calendar.MONTH) + 1).toString(),
                lastMonth.get(Calendar.YEAR).toString()
            )
        )
    }
}

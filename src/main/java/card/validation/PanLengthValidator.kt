/*
 * A PAN passes only if its matched rule allows its length; with no matching rule it fails.
 */
package card.validation

object PanLengthValidator : Validator {

    override fun isValid(pan: String): Boolean =
        CardBinLookup.findRule(pan)
            ?.panLengths
            ?.contains(pan.length)
            ?: false
}

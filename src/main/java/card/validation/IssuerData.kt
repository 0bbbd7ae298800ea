/*
 * Groups an IIN range with its brand, allowed lengths and PAN validator.
 */
package card.validation

internal data class IssuerData(
    val iinRange: IntRange,
    val issuer: CardBrand,
    val panLengths: List<Int>,
    val cvcLengths: List<Int>,
    val panValidator: Validator
)

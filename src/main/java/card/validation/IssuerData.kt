package card.validation

import h30.h_2

/**
 * PAN and CVC lengths are lists because one rule may allow several.
 */
internal data class IssuerData(
    val iinRange: h_2,
    val issuer: CardBrand,
    val panLengths: List<Int>,
    val cvcLengths: List<Int>,
    val panValidator: Validator
)

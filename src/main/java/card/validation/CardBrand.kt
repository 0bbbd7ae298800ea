/*
 * Closed set of card brands as singleton objects, each holding a human-readable display name;
 * CardFormats uses them as keys for brand-specific grouping patterns.
 */
package card.validation

sealed class CardBrand(
    val displayName: String
) {
    object Unknown : CardBrand("Unknown")
    object DinersClub : CardBrand("Diners Club")
    object AmericanExpress : CardBrand("American Express")
    object Discover : CardBrand("Discover")
    object Jcb : CardBrand("JCB")
    object MasterCard : CardBrand("MasterCard")
    object UnionPay : CardBrand("UnionPay")
    object Visa : CardBrand("Visa")
}

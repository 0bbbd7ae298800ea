/*
 * Picks a space-grouping pattern for a PAN by brand and length and applies it. formatPan calls
 * CardBinLookup.checkPan, gets the brand from CardBinLookup.lookupBrand, then searches three
 * tables in turn: cache, the brand's own patterns, and the brand-independent defaults. Each table
 * is keyed by PAN length, and each pattern's block sizes add up to that length, so the groups
 * cover the whole number. When no table has the length, the PAN comes back unchanged.
 */
package card.validation

object CardFormats {
    /**
     * Used when the brand has no pattern for this length; for example, a 13-digit Visa PAN falls
     * back to 4, 4, 5.
     */
    private val defaultFormats =
        mapOf(
            12 to PanFormatter(4, 4, 4),
            13 to PanFormatter(4, 4, 5),
            14 to PanFormatter(4, 6, 4),
            15 to PanFormatter(4, 6, 5),
            16 to PanFormatter(4, 4, 4, 4),
            17 to PanFormatter(4, 4, 4, 5),
            18 to PanFormatter(4, 4, 4, 6),
            19 to PanFormatter(4, 4, 4, 4, 3)
        )

    /**
     * Brand patterns take precedence over the defaults; a 19-digit UnionPay PAN groups as 6 then
     * 13 instead of 4, 4, 4, 4, 3.
     */
    private val issuerFormats =
        mapOf(
            CardBrand.AmericanExpress to
                mapOf(
                    15 to PanFormatter(4, 6, 5)
                ),
            CardBrand.DinersClub to
                mapOf(
                    14 to PanFormatter(4, 6, 4),
                    15 to PanFormatter(4, 6, 5),
                    16 to PanFormatter(4, 4, 4, 4),
                    17 to PanFormatter(4, 4, 4, 5),
                    18 to PanFormatter(4, 4, 4, 6),
                    19 to PanFormatter(4, 4, 4, 4, 3)
                ),
            CardBrand.Discover to
                mapOf(
                    16 to PanFormatter(4, 4, 4, 4),
                    17 to PanFormatter(4, 4, 4, 4, 1),
                    18 to PanFormatter(4, 4, 4, 4, 2),
                    19 to PanFormatter(4, 4, 4, 4, 3)
                ),
            CardBrand.MasterCard to
                mapOf(
                    12 to PanFormatter(4, 4, 4),
                    13 to PanFormatter(4, 4, 5),
                    14 to PanFormatter(4, 6, 4),
                    15 to PanFormatter(4, 6, 5),
                    16 to PanFormatter(4, 4, 4, 4),
                    17 to PanFormatter(4, 4, 4, 5),
                    18 to PanFormatter(4, 4, 4, 6),
                    19 to PanFormatter(4, 4, 4, 4, 3)
                ),
            CardBrand.UnionPay to
                mapOf(
                    16 to PanFormatter(4, 4, 4, 4),
                    17 to PanFormatter(4, 4, 4, 5),
                    18 to PanFormatter(4, 4, 4, 6),
                    19 to PanFormatter(6, 13)
                ),
            CardBrand.Visa to
                mapOf(
                    16 to PanFormatter(4, 4, 4, 4)
                )
        )

    private val cache = mutableMapOf<CardBrand, Map<Int, PanFormatter>>()

    fun formatPan(pan: String): String {
        CardBinLookup.checkPan(pan)
        val brand = CardBinLookup.lookupBrand(pan)
        // If the brand is American Express, "123456789012345" matches 4, 6, 5 and becomes "1234
        // 567890 12345"; an 11-digit PAN finds no entry and is returned as is.
        return (
            cache[brand]?.get(pan.length)
                ?: issuerFormats[brand]?.get(pan.length)
                ?: defaultFormats[pan.length]
            )
            ?.format(pan)
            ?: pan
    }
}

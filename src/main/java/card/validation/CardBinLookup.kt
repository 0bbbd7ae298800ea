package card.validation

/**
 * Utility object for looking up card brand information based on the provided PAN.
 * It provides methods to determine the card brand from a predefined set of rules and validate card numbers using specific validators.
 */
internal object CardBinLookup {
    /**
     * Shared CVV range; American Express rules expand it to the list [3, 4], while every other
     * brand accepts only 3.
     */
    val cvvLength: IntRange = 3..4

    /**
     * Built-in issuer rules: the IIN range matched against the first six digits of the PAN,
     * the brand, the accepted PAN lengths, the accepted CVV lengths and the PAN validator.
     */
    internal val rules = listOf(
        /**
         * American Express card range.
         */
        IssuerData(
            iinRange = 34_00_00..34_99_99,
            issuer = CardBrand.AmericanExpress,
            panLengths = listOf(15),
            cvcLengths = cvvLength.toList(),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * American Express card range.
         */
        IssuerData(
            iinRange = 37_00_00..37_99_99,
            issuer = CardBrand.AmericanExpress,
            panLengths = listOf(15),
            cvcLengths = cvvLength.toList(),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * Diners Club card range.
         */
        IssuerData(
            iinRange = 30_00_00..30_59_99,
            issuer = CardBrand.DinersClub,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * Diners Club card range.
         */
        IssuerData(
            iinRange = 30_95_00..30_95_99,
            issuer = CardBrand.DinersClub,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * Diners Club card range.
         */
        IssuerData(
            iinRange = 36_00_00..36_99_99,
            issuer = CardBrand.DinersClub,
            panLengths = (14..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * Diners Club card range.
         */
        IssuerData(
            iinRange = 38_00_00..39_99_99,
            issuer = CardBrand.DinersClub,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * Discover card range.
         */
        IssuerData(
            iinRange = 60_11_00..60_11_99,
            issuer = CardBrand.Discover,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * Discover card range.
         */
        IssuerData(
            iinRange = 62_21_26..62_29_25,
            issuer = CardBrand.Discover,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * Discover card range.
         */
        IssuerData(
            iinRange = 62_40_00..62_69_99,
            issuer = CardBrand.Discover,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * Discover card range.
         */
        IssuerData(
            iinRange = 62_82_00..62_88_99,
            issuer = CardBrand.Discover,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * Discover card range.
         */
        IssuerData(
            iinRange = 64_00_00..65_99_99,
            issuer = CardBrand.Discover,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * JCB card range.
         */
        IssuerData(
            iinRange = 35_28_00..35_89_99,
            issuer = CardBrand.Jcb,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * UnionPay card range.
         */
        IssuerData(
            iinRange = 62_00_00..62_99_99,
            issuer = CardBrand.UnionPay,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * UnionPay card range.
         */
        IssuerData(
            iinRange = 81_00_00..81_99_99,
            issuer = CardBrand.UnionPay,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * MasterCard card range.
         */
        IssuerData(
            iinRange = 22_21_00..27_20_99,
            issuer = CardBrand.MasterCard,
            panLengths = listOf(16),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * MasterCard card range.
         */
        IssuerData(
            iinRange = 51_00_00..55_99_99,
            issuer = CardBrand.MasterCard,
            panLengths = listOf(16),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * MasterCard card range.
         */
        IssuerData(
            iinRange = 50_00_00..50_99_99,
            issuer = CardBrand.MasterCard,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * MasterCard card range.
         */
        IssuerData(
            iinRange = 56_00_00..69_99_99,
            issuer = CardBrand.MasterCard,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * MasterCard card range.
         */
        IssuerData(
            iinRange = 67_59_00..67_59_99,
            issuer = CardBrand.MasterCard,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * MasterCard card range.
         */
        IssuerData(
            iinRange = 67_67_70..67_67_70,
            issuer = CardBrand.MasterCard,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * MasterCard card range.
         */
        IssuerData(
            iinRange = 67_67_74..67_67_74,
            issuer = CardBrand.MasterCard,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
        /**
         * Visa card range.
         */
        IssuerData(
            iinRange = 40_00_00..49_99_99,
            issuer = CardBrand.Visa,
            panLengths = (16..19).toList(),
            cvcLengths = listOf(3),
            panValidator = PanLengthValidator.and(LuhnValidator)
        ),
    )

    /**
     * Additional rules, checked before the built-in ones.
     */
    var customRules: MutableList<IssuerData> = mutableListOf()

    /**
     * Never returns null in practice: a PAN matching no rule, including a null or empty one,
     * yields CardBrand.Unknown.
     */
    fun lookupBrand(pan: String?): CardBrand? {
        // Spaces, dashes and any other non-digits are dropped, so "4111 1111-1111 1111" is looked
        // up as "4111111111111111".
        val panDigits = pan.digitsOnly()
        val ruleMatches = findRule(panDigits)
        return ruleMatches?.issuer ?: CardBrand.Unknown
    }

    /**
     * False when no rule matches, so a number of an unknown brand is never valid. The validator
     * sees only the stripped digits, so separators do not affect the length check.
     */
    fun isValidNumber(pan: String?): Boolean {
        val panDigits = pan.digitsOnly()
        val ruleMatches = findRule(panDigits)
        return ruleMatches?.panValidator?.isValid(panDigits) == true
    }

    /**
     * Null becomes an empty string, so callers never have to handle null.
     */
    fun String?.digitsOnly(): String {
        return this?.filter { it.isDigit() } ?: ""
    }

    /**
     * Formatting groups the PAN by its length, so only a PAN of digits alone is accepted.
     */
    fun checkPan(pan: String) {
        require(pan.all { it.isDigit() }) { "PAN must contain digits only" }
    }

    /**
     * Pads short numbers with trailing zeros so the result always has six digits.
     */
    fun firstSixDigits(pan: String): String {
        // Short input is padded so brand detection works while the number is still being typed.
        // For example, "4" becomes "400000", which is in the Visa range, and "37" becomes
        // "370000", which is American Express. Empty input becomes "000000", which no built-in
        // rule matches.
        return if (pan.length < 6) {
            pan.padEnd(6, '0')
        } else {
            // Only the first six digits are compared, so the value passed to toInt never exceeds
            // 999999.
            pan.substring(0, 6)
        }
    }

    fun findRule(
        cardNumber: String
    ): IssuerData? {
        // The first matching rule wins, and custom rules are checked before the built-in ones, so
        // a custom rule overrides any overlapping built-in range. Built-in order also matters. The
        // Discover 62 and 64-65 ranges come before UnionPay 620000..629999 and MasterCard
        // 560000..699999, so 622500 resolves to Discover rather than UnionPay. Reordering the list
        // changes the brand that overlapping prefixes resolve to. A new combined list is built on
        // every call, so changes to customRules take effect on the next lookup.
        return customRules.plus(rules).firstOrNull { rule ->
            rule.iinRange.contains(firstSixDigits(cardNumber).toInt())
        }
    }

}

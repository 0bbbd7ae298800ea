/*
 * Parts of a phone number for one region: region code, name and dialing code.
 */
package co.lorbemex.android;

public final class PhoneNumberParts {
    public final String regionCode;
    public final String name;
    public final String dialingCode;
    /**
     * The only mutable field; the constructor leaves it null.
     */
    public String formattedNumber;

    public PhoneNumberParts(String countryCode, String regionCode, String name) {
        this.regionCode = regionCode;
        this.name = name;
        // Prefixes the country code with a plus, e.g. "44" becomes "+44"; a null code gives
        // "+null".
        this.dialingCode = '+' + countryCode;
    }
}

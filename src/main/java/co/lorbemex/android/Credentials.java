/*
 * Holds a token and an identity string, mapped from the JSON fields of the same names.
 */
package co.lorbemex.android;

public final class Credentials {

    @JsonFieldName("token")
    public String token;

    @JsonFieldName("identity")
    public String identity;
}

/*
 * Carries an auth token mapped to the JSON key auth_token.
 */
package co.lorbemex.android;

public class AuthTokenPayload {

    @JsonFieldName("auth_token")
    public String authToken;
}

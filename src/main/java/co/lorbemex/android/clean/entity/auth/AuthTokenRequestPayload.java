/*
 * Holds the end-user fields sent when requesting an auth token, each bound to a JSON key through
 * JsonFieldName.
 */
package co.lorbemex.android.clean.entity.auth;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

public class AuthTokenRequestPayload {

    @JsonFieldName("identifier")
    public String identifier;

    @JsonFieldName("name")
    public String name;

    @JsonFieldName("email")
    public String email;

    @JsonFieldName("phone")
    public String phoneNumber;

    @Keep
    public AuthTokenRequestPayload() {}

    /**
     * Sets no phone number, so phoneNumber stays null.
     */
    public AuthTokenRequestPayload(String identifier, String name, String email) {
        this.identifier = identifier;
        this.name = name;
        this.email = email;
    }
}

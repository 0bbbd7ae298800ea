package co.lorbemex.android;

/**
 * Each field is bound to its JSON key through JsonField.
 */
public final class Credentials {

    @JsonField("token")
    public String token;

    @JsonField("identity")
    public String identity;
}

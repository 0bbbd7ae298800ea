package co.lorbemex.android;

/**
 * Parsed "voip_provider" and "token" fields of a VoIP token reply.
 */
public class VoipTokenData {
    @JsonField("voip_provider")
    public String voipProvider;
    @JsonField("token")
    public String token;
}

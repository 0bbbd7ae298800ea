/*
 * JSON holder for a VoIP provider name and its token.
 */
package co.lorbemex.android;

public class VoipTokenData {
    @JsonFieldName("voip_provider")
    public String voipProvider;
    @JsonFieldName("token")
    public String token;
}

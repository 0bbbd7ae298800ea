/*
 * Holds a verification outcome, a verified flag and an optional smart action id, bound to the JSON
 * keys verified and smart_action_id.
 */
package co.lorbemex.android;

public final class VerificationResult {

    @JsonFieldName("verified")
    public boolean verified;

    @JsonFieldName("smart_action_id")
    public Integer smartActionId;

    public VerificationResult(boolean verified, Integer smartActionId) {
        this.verified = verified;
        this.smartActionId = smartActionId;
    }
}

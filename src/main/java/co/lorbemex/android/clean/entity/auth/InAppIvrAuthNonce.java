/*
 * Pairs a nonce string with the call id it belongs to, mapped to the JSON keys nonce and call_id.
 */
package co.lorbemex.android.clean.entity.auth;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

/**
 * Entity class representing a nonce and its call id.
 */
public class InAppIvrAuthNonce {

    @JsonFieldName("nonce")
    public String nonce;

    /**
     * Boxed Integer, so a missing call id stays null instead of defaulting to 0.
     */
    @JsonFieldName("call_id")
    public Integer callId;

    @Keep
    public InAppIvrAuthNonce() {}

    public InAppIvrAuthNonce(String nonce, Integer callId) {
        this.nonce = nonce;
        this.callId = callId;
    }
}

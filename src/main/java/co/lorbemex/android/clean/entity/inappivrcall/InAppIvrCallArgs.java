/*
 * Carries a call id and a flag for whether the call began from a link, mapped to the JSON keys
 * call_id and link.
 */
package co.lorbemex.android.clean.entity.inappivrcall;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

public class InAppIvrCallArgs {

    @JsonFieldName("call_id") public int callId;
    @JsonFieldName("link") public boolean isStartedFromLink;

    @Keep
    public InAppIvrCallArgs() {

    }

    public InAppIvrCallArgs(int callId, boolean isStartedFromLink) {
        this.callId = callId;
        this.isStartedFromLink = isStartedFromLink;
    }
}

/*
 * Immutable request body for an escalation, compared by value on its single field.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Model for request body of escalate request.
 */
public final class EscalationRequest {

    @JsonFieldName("deflection_channel")
    public final String deflectionChannel;

    /**
     * Shared instance for the virtual_agent channel; because equals compares by value, it equals
     * any new instance that holds the same string.
     */
    public static final EscalationRequest VIRTUAL_AGENT =
            new EscalationRequest("virtual_agent");

    public EscalationRequest(String deflectionChannel) {
        this.deflectionChannel = deflectionChannel;
    }

    /**
     * Leaves deflectionChannel null; such instances equal each other and hash to 0.
     */
    public EscalationRequest() { this(null);}


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EscalationRequest)) return false;

        EscalationRequest escalationRequest = (EscalationRequest) o;

        // The comparison is null-safe, so two null channels are equal, which matches hashCode
        // returning 0 for null.
        return Intrinsics.areEqual(
                this.deflectionChannel, escalationRequest.deflectionChannel
        );
    }

    @Override
    public int hashCode() {
        String result = this.deflectionChannel;
        return result != null ? result.hashCode() : 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "EscalationRequest(deflectionChannel=" + this.deflectionChannel + ")";
    }
}

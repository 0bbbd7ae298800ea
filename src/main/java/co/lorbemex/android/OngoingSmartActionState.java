/*
 * Records which smart action is under way, its media type and whether an agent asked for it, each
 * field bound to a JSON key.
 */
package co.lorbemex.android;

/**
 * The smart action in progress, as LocalRepository stores it.
 */
public class OngoingSmartActionState {
    @JsonFieldName("smart_action_id")
    public int smartActionId;

    @JsonFieldName("type")
    public MediaRequestType type;

    @JsonFieldName("is_agent_request")
    public boolean isAgentRequest;

    /**
     * Leaves smartActionId 0, type null and isAgentRequest false until they are set.
     */
    public OngoingSmartActionState() {
    }

    public OngoingSmartActionState(int smartActionId, MediaRequestType type, boolean isAgentRequest) {
        this.smartActionId = smartActionId;
        this.type = type;
        this.isAgentRequest = isAgentRequest;
    }
}

/*
 * Holds one participant entry parsed from JSON, with each property mapped to a snake_case key by
 * @JsonFieldName. Every property is nullable and defaults to null, so absent keys stay null.
 */
package co.lorbemex.android

data class AgentParticipant(
    @JsonFieldName("id")
    val participantId: Int? = null,
    @JsonFieldName("type")
    val type: String? = null,
    @JsonFieldName("entry_type")
    val entry: String? = null,
    @JsonFieldName("status")
    val status: String? = null,
    @JsonFieldName("hold")
    val hold: Boolean? = null,
    @JsonFieldName("placed_hold")
    val placedHold: Boolean? = null,
    @JsonFieldName("client_muted")
    val clientMuted: Boolean? = null,
    @JsonFieldName("connected_at")
    val connectedAt: String? = null,
    @JsonFieldName("user")
    val agent: Agent? = null
) {

    /**
     * Replaces the generated data-class text with one labelled "UjetAgent" that lists all nine
     * properties in declaration order; null values print as "null".
     */
    override fun toString(): String {
        return "UjetAgent(participantId=" + participantId + ", type=" + type + ", entry=" + entry +
            ", status=" + status + ", hold=" + hold + ", placedHold=" + placedHold +
            ", clientMuted=" + clientMuted + ", connectedAt=" + connectedAt + ", agent=" + agent + ")"
    }
}

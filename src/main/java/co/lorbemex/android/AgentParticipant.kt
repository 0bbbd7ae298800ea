package co.lorbemex.android

/**
 * Every property is nullable and defaults to null, so any of them may be absent on an instance.
 */
data class AgentParticipant(
    @bn_2("id")
    val participantId: Int? = null,
    @bn_2("type")
    val type: String? = null,
    @bn_2("entry_type")
    val entry: String? = null,
    @bn_2("status")
    val status: String? = null,
    @bn_2("hold")
    val hold: Boolean? = null,
    @bn_2("placed_hold")
    val placedHold: Boolean? = null,
    @bn_2("client_muted")
    val clientMuted: Boolean? = null,
    @bn_2("connected_at")
    val connectedAt: String? = null,
    @bn_2("user")
    val agent: Agent? = null
) {

    /**
     * The text is labelled UjetAgent rather than AgentParticipant, so log searches must use that
     * prefix.
     */
    override fun toString(): String {
        return "UjetAgent(participantId=" + participantId + ", type=" + type + ", entry=" + entry +
            ", status=" + status + ", hold=" + hold + ", placedHold=" + placedHold +
            ", clientMuted=" + clientMuted + ", connectedAt=" + connectedAt + ", agent=" + agent + ")"
    }
}

/*
 * Immutable escalation record with fields tied to JSON keys such as comm_id and
 * from_virtual_agent_id. Every field is nullable and defaults to null.
 */
package co.lorbemex.android

data class Escalation(
    @JsonFieldName("id")
    val id: Int? = null,

    @JsonFieldName("comm_id")
    val communicationId: Int? = null,

    @JsonFieldName("comm_type")
    val communicationType: String? = null,

    @JsonFieldName("status")
    val status: String? = null,

    @JsonFieldName("deflection")
    val deflection: String? = null,

    @JsonFieldName("from_virtual_agent_id")
    val fromVirtualAgentId: Int? = null,

    @JsonFieldName("created_at")
    val createdAt: String? = null,

    @JsonFieldName("updated_at")
    val updatedAt: String? = null
)

package co.lorbemex.android

/**
 * Every field is nullable with a null default, so any key absent from the JSON stays null.
 */
data class Escalation(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("comm_id")
    val communicationId: Int? = null,

    @SerializedName("comm_type")
    val communicationType: String? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("deflection")
    val deflection: String? = null,

    @SerializedName("from_virtual_agent_id")
    val fromVirtualAgentId: Int? = null,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("updated_at")
    val updatedAt: String? = null
)

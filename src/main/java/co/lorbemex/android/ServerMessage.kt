package co.lorbemex.android

/**
 * One message as the chat's conversation carries it: the JSON body of a conversation message,
 * whose type says which ChatMessageFactory builder turns it into display items.
 */
class ServerMessage {
    @JsonFieldName("type")
    var type: String? = null

    @JsonFieldName("local_id")
    var localId: Int = 0

    @JsonFieldName("media_id")
    var mediaId: Int? = null

    @JsonFieldName("content")
    var content: String = ""

    @JsonFieldName("title")
    var title: String? = null

    @JsonFieldName("document")
    var document: File? = null

    @JsonFieldName("image")
    var image: File? = null

    @JsonFieldName("video")
    var video: File? = null

    /** Each button as its own JSON text (title and action), as QuickReplyButton.parse reads it. */
    @JsonFieldName("buttons")
    var buttons: List<String>? = null

    @JsonFieldName("event")
    var event: String? = null

    @JsonFieldName("timeout")
    var timeout: Boolean = false

    @JsonFieldName("member_name")
    var memberName: String? = null

    @JsonFieldName("agent")
    var agent: Agent? = null

    @JsonFieldName("to_agent")
    var toAgent: Agent? = null

    @JsonFieldName("to_virtual_agent")
    var toVirtualAgent: VirtualAgent? = null

    @JsonFieldName("escalation_reason")
    var escalationReason: String? = null

    @JsonFieldName("escalation_id")
    var escalationId: Int? = null

    @JsonFieldName("payload")
    var payload: String = ""

    @JsonFieldName("status")
    var status: String? = null

    @JsonFieldName("deflection")
    var deflection: Deflection? = null

    /** A file the message links to. */
    class File {
        @JsonFieldName("url")
        var url: String? = null

        @JsonFieldName("file_name")
        var fileName: String? = null

        /** An Attachment.AttachmentType name, if the sender gave one. */
        @JsonFieldName("type")
        var type: String? = null
    }

    /** Why the escalation to a human agent was turned away, and what the end user may do instead. */
    class Deflection {
        @JsonFieldName("type")
        var type: String? = null

        @JsonFieldName("options")
        var options: Options? = null

        /** Seconds. */
        @JsonFieldName("wait_estimation")
        var waitEstimation: Int? = null
    }

    class Options {
        @JsonFieldName("email")
        var email: Boolean? = null
    }

    override fun toString(): String = "ServerMessage(type=$type, event=$event, localId=$localId)"
}

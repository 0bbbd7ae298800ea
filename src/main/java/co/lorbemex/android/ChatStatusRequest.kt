package co.lorbemex.android

/**
 * Serializes as {"chat": {"status": status}}.
 */
class ChatStatusRequest(status: String) {
    @SerializedName("chat")
    val chat = ChatStatus(status)

    class ChatStatus(status: String) {
        @SerializedName("status")
        val status = status
    }
}

/*
 * Request body that wraps one status string, nested under the JSON keys "chat" and "status".
 */
package co.lorbemex.android

class ChatStatusRequest(status: String) {
    @JsonFieldName("chat")
    val chat = ChatStatus(status)

    class ChatStatus(status: String) {
        @JsonFieldName("status")
        val status = status
    }
}

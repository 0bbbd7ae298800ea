/*
 * Request body for creating a chat. It has a nested chat section (greeting, language, menu id,
 * ticket id) and a verifiable flag, each tied to a JSON key by JsonFieldName.
 */
package co.lorbemex.android

class ChatCreateRequest {

    @JsonFieldName("chat")
    @JvmField var chat: ChatRequestBody? = null

    @JsonFieldName("verifiable")
    @JvmField var verifiable: Boolean = false

    class ChatRequestBody {
        @JsonFieldName("greeting")
        @JvmField var greeting: String? = null
        @JsonFieldName("lang")
        @JvmField var language: String? = null
        @JsonFieldName("menu_id")
        @JvmField var menuId = 0
        @JsonFieldName("ticket_id")
        @JvmField var ticketId: String? = null

        /**
         * Leaves out greeting, so the debug text shows only the menu, language and ticket.
         */
        override fun toString(): String {
            return "Chat{" +
                    "menuId=" + menuId +
                    ", language='" + language + '\''.toString() +
                    ", ticketId='" + ticketId + '\''.toString() +
                    '}'.toString()
        }
    }

    companion object ChatCreateRequestFactory {
    }

    override fun toString(): String {
        return "ChatCreateRequest{" +
                "chat=" + chat +
                ", verifiable=" + verifiable +
                '}'.toString()
    }
}

package co.lorbemex.android

/**
 * Lookups go by errorCode, so each code must stay unique; a repeated code would always resolve to
 * the first entry declared.
 */
enum class UjetErrorCode(val errorCode: Int, val message: String) {

    NETWORK_ERROR(1, "Network is not available."),

    AUTHENTICATION_ERROR(100, "Authentication failed."),
    AUTHENTICATION_JWT_ERROR(101, "Authentication failed by JWT."),

    /**
     * If the call fails to establish, this error might return.
     */
    VOIP_CONNECTION_ERROR(1000, "Couldn't establish the connection of VoIP."),

    /**
     * This is usually due to the absence of the VoIP library (Twilio or Tokbox).
     * Make sure that the library is available.
     */
    VOIP_LIBRARY_NOT_FOUND(1001, "Couldn't find VoIP library. Make sure that Twilio/Tokbox is integrated."),

    /**
     * Usually due to the absence of the chat library.
     */
    CHAT_LIBRARY_NOT_FOUND(1100, "Couldn't find Chat library. Make sure that Twilio Chat is integrated.");

    companion object {

        @JvmStatic
        fun getErrorString(errorCode: Int): String {
            // Never returns null: an unmatched code such as 42 gives "Unknown error code: 42".
            return values().find { it.errorCode == errorCode }?.message
                    ?: "Unknown error code: $errorCode"
        }

        @JvmStatic
        fun hasErrorCode(errorCode: Int): Boolean {
            return values().any { it.errorCode == errorCode }
        }
    }

}

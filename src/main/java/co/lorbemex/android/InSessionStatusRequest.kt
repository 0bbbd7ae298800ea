package co.lorbemex.android

/**
 * Body of an in-session smart action's status update: {"status": status}.
 */
class InSessionStatusRequest(status: String) {
    @JsonFieldName("status")
    val status = status
}

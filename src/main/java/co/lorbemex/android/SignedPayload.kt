package co.lorbemex.android

/**
 * Nothing here ties signedData or unsignedData to the signed flag.
 */
class SignedPayload {

    companion object {
        val factory: SignedPayloadFactory = SignedPayloadFactory()
    }

    @JsonName("signed")
    @JvmField
    var signed: Boolean = false

    @JsonName("signed_data")
    @JvmField
    var signedData: String? = null

    @JsonName("data")
    @JvmField
    var unsignedData: Map<String, Map<String, Any?>>? = null

    class SignedPayloadFactory internal constructor()
}

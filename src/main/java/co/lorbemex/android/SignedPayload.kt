/*
 * Holds a payload for JSON mapping, either as a signed string in signed_data or as nested maps
 * under data, with a signed flag that defaults to false.
 */
package co.lorbemex.android

class SignedPayload {

    companion object {
        val factory: SignedPayloadFactory = SignedPayloadFactory()
    }

    @JsonFieldName("signed")
    @JvmField
    var signed: Boolean = false

    @JsonFieldName("signed_data")
    @JvmField
    var signedData: String? = null

    @JsonFieldName("data")
    @JvmField
    var unsignedData: @JvmSuppressWildcards Map<String, Map<String, Any?>>? = null

    class SignedPayloadFactory internal constructor()
}

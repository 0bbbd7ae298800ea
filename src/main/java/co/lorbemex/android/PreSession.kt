/*
 * Holds the pre-session smart action read from the JSON field smart_action; SmartActionData maps
 * each field of that object, and endedAt is its only nullable field.
 */
package co.lorbemex.android

class PreSession {
    @field:JsonFieldName("smart_action")
    var preSessionData: SmartActionData? = null

    inner class SmartActionData(
        @field:JsonFieldName("type")
        var type: String,
        @field:JsonFieldName("notified_at")
        var notifiedAt: String,
        @field:JsonFieldName("ended_at")
        var endedAt: String?,
        @field:JsonFieldName("mandatory")
        var mandatory: Boolean,
        @field:JsonFieldName("number_of_photos")
        var photosCount: Int,
        @field:JsonFieldName("status")
        var status: String
    )

    companion object
}

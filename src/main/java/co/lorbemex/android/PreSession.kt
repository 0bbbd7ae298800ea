package co.lorbemex.android

class PreSession {
    /**
     * Maps the "smart_action" JSON object. The field stays null until it is set.
     */
    @field:JsonKey("smart_action")
    var preSessionData: SmartActionData? = null

    /**
     * As an inner class, each instance keeps a reference to its PreSession. endedAt is the only
     * nullable field.
     */
    inner class SmartActionData(
        @field:JsonKey("type")
        var type: String,
        @field:JsonKey("notified_at")
        var notifiedAt: String,
        @field:JsonKey("ended_at")
        var endedAt: String?,
        @field:JsonKey("mandatory")
        var mandatory: Boolean,
        @field:JsonKey("number_of_photos")
        var photosCount: Int,
        @field:JsonKey("status")
        var status: String
    )

    companion object
}

package co.lorbemex.android

import java.util.Locale

/**
 * This is serialized by the JsonKey names. call defaults to an empty CallOptions, so it is never
 * null.
 */
class CallVerificationRequest {
    @JsonKey("verifiable")
    var verifiable = false

    @JsonKey("phone_number")
    var phoneNumber: String? = null

    @JsonKey("call")
    var call: CallOptions = CallOptions()

    class CallOptions {
        @JsonKey("menu_id")
        var menuId: Int? = null

        @JsonKey("type")
        var callType: String? = null

        @JsonKey("voip_provider")
        var voipProvider: String? = null

        @JsonKey("recording_permission")
        var recordingPermission: String? = null

        @JsonKey("lang")
        var language: String? = null

        @JsonKey("scheduled_at")
        var scheduledAt: String? = null

        @JsonKey("ticket_id")
        var ticketId: String? = null

        @JsonKey("voicemail_reason")
        var voicemailReason: String? = null

        // Locale.ENGLISH keeps %d output in ASCII digits on any device locale. recordingPermission
        // is not included.
        override fun toString(): String {
            return String.format(Locale.ENGLISH,
                "%s{menuId=%d, type=%s, voicemail=%s, voip=%s, lang=%s, scheduled=%s, ticketId=%s}",
                CallOptions::class.java.simpleName,
                menuId, callType, voicemailReason, voipProvider,
                language, scheduledAt, ticketId
            )
        }
    }

    /**
     * The phone number appears only as a presence boolean, so its value never reaches the output.
     */
    override fun toString(): String {
        return String.format(Locale.ENGLISH,
            "%s{verifiable=%s, phoneNumber=%s, call=%s}",
            CallVerificationRequest::class.java.simpleName,
            verifiable, phoneNumber != null, call
        )
    }

    companion object
}

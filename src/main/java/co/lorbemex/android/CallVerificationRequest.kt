/*
 * Holds the JSON body of a call request: a verifiable flag, an optional phone number and a nested
 * CallOptions, each field mapped to its wire key through JsonFieldName. Both toString methods
 * format with Locale.ENGLISH, so numbers print the same on every device locale.
 */
package co.lorbemex.android

import java.util.Locale

class CallVerificationRequest {
    @JsonFieldName("verifiable")
    var verifiable = false

    @JsonFieldName("phone_number")
    var phoneNumber: String? = null

    @JsonFieldName("call")
    var call: CallOptions = CallOptions()

    class CallOptions {
        @JsonFieldName("menu_id")
        var menuId: Int? = null

        @JsonFieldName("type")
        var callType: String? = null

        @JsonFieldName("voip_provider")
        var voipProvider: String? = null

        @JsonFieldName("recording_permission")
        var recordingPermission: String? = null

        @JsonFieldName("lang")
        var language: String? = null

        @JsonFieldName("scheduled_at")
        var scheduledAt: String? = null

        @JsonFieldName("ticket_id")
        var ticketId: String? = null

        @JsonFieldName("voicemail_reason")
        var voicemailReason: String? = null

        override fun toString(): String {
            // A null menuId prints as "null" under %d rather than throwing.
            return String.format(Locale.ENGLISH,
                "%s{menuId=%d, type=%s, voicemail=%s, voip=%s, lang=%s, scheduled=%s, ticketId=%s}",
                CallOptions::class.java.simpleName,
                menuId, callType, voicemailReason, voipProvider,
                language, scheduledAt, ticketId
            )
        }
    }

    override fun toString(): String {
        // Only whether a phone number is set is printed, as true or false, never the number
        // itself.
        return String.format(Locale.ENGLISH,
            "%s{verifiable=%s, phoneNumber=%s, call=%s}",
            CallVerificationRequest::class.java.simpleName,
            verifiable, phoneNumber != null, call
        )
    }

    companion object
}

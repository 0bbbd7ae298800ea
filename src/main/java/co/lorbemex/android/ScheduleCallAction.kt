/*
 * Creates a scheduled call once a VoIP provider is known. onProviderAvailable first reads whether
 * biometric auth is available, then gets the session value from the scheduler. It fills a
 * CallVerificationRequest with the menu, language, provider key, Scheduled type, UTC time, ticket
 * id, phone number and recording permission, and asks the scheduler to create the call. The two
 * other provider outcomes go straight to the callback: no providers as no content, and a provider
 * error as an HTTP error with code 0.
 */
package co.lorbemex.android

import java.util.Date
import java.util.TimeZone

internal class ScheduleCallAction(private val scheduler: VoipCallService,
                                  private val menuId: Int,
                                  private val scheduledAt: Date,
                                  private val phoneNumber: String?,
                                  private val recordingPermission: String,
                                  private val callback: VoipCallService.CallCreateListener) : VoipCallService.VoipProviderListener {

    override fun onProviderAvailable(type: VoipProvider) {
        val authAvailable = BiometricAuthHelper2(scheduler.context)
                .isAuthAvailable
        scheduler.getOrFetchSessionId(object : Converter2<String?, Any?> {
            override fun convert(t: String?): Any? {
                val lang: String? = t
                // With no session value, no call is created and the callback is never told.
                val ticketId = scheduler.ujetContext.cachedUserId
                if (lang != null) {
                    val request = CallVerificationRequest()
                    request.call.menuId = menuId
                    val call = request.call
                    call.language = lang
                    call.voipProvider = type.key
                    call.callType = CallType.Scheduled.apiValue
                    val dateFormat = DateFormatter.dateFormat
                    // The zone is set on the formatter that DateFormatter holds, so
                    // scheduledAt is formatted in UTC whatever the device zone.
                    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                    // For example, 10:00 on a device set to UTC+2 is written as 08:00.
                    call.scheduledAt = dateFormat.format(scheduledAt)
                    call.ticketId = ticketId
                    request.phoneNumber = phoneNumber
                    call.recordingPermission = recordingPermission
                    request.verifiable = authAvailable
                    scheduler.createCall(request, callback)
                }
                return null
            }

        })
    }

    override fun onNoProviders() {
        callback.onNoContent()
    }

    override fun onProvidersError() {
        // This passes code 0 and null because no HTTP response is involved in this outcome.
        callback.onHttpError(0, null)
    }
}

package co.lorbemex.android

import java.util.Date
import java.util.TimeZone

internal class ScheduleCallAction(private val scheduler: VoipCallService,
                                  private val menuId: Int,
                                  private val scheduledAt: Date,
                                  private val phoneNumber: String?,
                                  private val recordingPermission: String,
                                  private val callback: CallCreateListener) : VoipProviderListener {

    override fun onProviderAvailable(type: VoipProvider?) {
        // Read before the asynchronous session lookup and sent as the request's verifiable flag.
        val authAvailable = BiometricAuthHelper(scheduler.context)
                .isAuthAvailable
        VoipCallService.getOrFetchSessionId(scheduler, object : Converter2<String?> {
            override fun convert(t: String?): Any? {
                val lang: String? = t
                // With no provider type or no session value, no call is created and the callback
                // is never told.
                if (type != null) {
                    val ticketId = scheduler.ujetContext.cachedUserId
                    if (lang != null) {
                        val request = CallVerificationRequest()
                        request.call.menuId = menuId
                        val call = request.call
                        call.language = lang
                        call.voipProvider = type.key
                        call.callType = CallType.Scheduled.apiValue
                        val dateFormat = DateTimeUtils.dateFormat
                        // The zone is set on the formatter that DateTimeUtils returns, so
                        // scheduledAt is formatted in UTC whatever the device zone.
                        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                        call.scheduledAt = dateFormat.format(scheduledAt)
                        call.ticketId = ticketId
                        request.phoneNumber = phoneNumber
                        call.recordingPermission = recordingPermission
                        request.verifiable = authAvailable
                        VoipCallService.createCall(scheduler, request, callback)
                    }
                }
                return null
            }

        })
    }

    override fun onNoProviders() {
        callback.onNoProviders()
    }

    override fun onProvidersError() {
        // A provider lookup error is reported as an HTTP error with status 0 and no body.
        callback.onHttpError(0, null)
    }
}

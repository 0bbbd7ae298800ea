/*
 * Starts an instant VoIP call once a provider is found and reports outcomes through a
 * CallCreateListener. When a provider is available, it checks biometric availability and waits for
 * getOrFetchSessionId to pass a value to the converter. The converter builds a
 * CallVerificationRequest with the menu, provider, cached user id and recording permission, then
 * asks the call service to create the call. A non-null voicemailReason adds that reason to the
 * call. Missing providers and provider errors go straight to the listener, and no request is
 * built.
 */
package co.lorbemex.android

internal class VoiceCallStarter(
    private val callManager: VoipCallService,
    private val voicemailReason: String?,
    private val menuId: Int,
    private val recordingPermission: String,
    private val listener: VoipCallService.CallCreateListener
) : VoipCallService.VoipProviderListener {

    override fun onProviderAvailable(provider: VoipProvider) {
        // Checked once per provider callback, before the session lookup, and sent as
        // request.verifiable.
        val isVerifiable = BiometricAuthHelper2(callManager.context).isAuthAvailable
        callManager.getOrFetchSessionId(object : Converter2<String?, Any?> {
            override fun convert(language: String?): Any? {
                val request: CallVerificationRequest
                if (voicemailReason == null) {
                    // No request is made without a provider or a language
                    if (language == null) {
                        return null
                    }
                    val ticketId = callManager.ujetContext.cachedUserId
                    request = CallVerificationRequest()
                    val call = request.call
                    call.voipProvider = provider.key
                    call.menuId = menuId
                    call.language = language
                    call.callType = CallType.Instant.apiValue
                    call.ticketId = ticketId
                    call.recordingPermission = recordingPermission
                    request.verifiable = isVerifiable
                } else {
                    // Read before the null check, unlike in the branch above; both branches return
                    // null on every path, and createCall is reached only with a non-null value.
                    val ticketId = callManager.ujetContext.cachedUserId
                    if (language == null) {
                        return null
                    }
                    request = CallVerificationRequest()
                    // Replaces the call options with a fresh CallOptions, whereas the branch above
                    // fills the object request.call already holds.
                    request.call = CallVerificationRequest.CallOptions()
                    val call = request.call
                    call.menuId = menuId
                    call.language = language
                    call.voicemailReason = voicemailReason
                    call.voipProvider = provider.key
                    call.callType = CallType.Instant.apiValue
                    call.ticketId = ticketId
                    call.recordingPermission = recordingPermission
                    request.verifiable = isVerifiable
                }
                callManager.createCall(request, listener)
                return null
            }
        })
    }

    override fun onNoProviders() {
        listener.onNoContent()
    }

    override fun onProvidersError() {
        // Status 0 lies outside the HTTP status range, which lets the listener tell a provider
        // error from a real server response.
        listener.onHttpError(0, null)
    }
}

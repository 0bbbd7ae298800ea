/*
 * Sets up and tears down one Twilio VoIP call at a time and relays client events to a
 * VoipCallListener by call id. createCallToken checks the call's provider, creates a
 * TwilioVoipClient, and then asks the calls/{callId}/tokens endpoint for conference credentials.
 * When they arrive, it connects the client only if that call is still current and not cancelled.
 * The voipClient field is the shared state: isCurrentCall, isCallInState and hangUp all compare
 * against it, and each createCallToken replaces it.
 */
package co.lorbemex.android

import android.content.Context

import co.lorbemex.android.common.TaskCallback

internal class VoipCallController(@JvmField val apiManager: UjetApi) : VoipClientListener {
    @JvmField
    var voipClient: VoipClient? = null
    @JvmField
    var listener: VoipCallListener? = null
    @JvmField
    var pendingCallback: Runnable? = null
    @JvmField
    var cancelled = false

    fun createCallToken(call: Call2, context: Context, muted: Boolean, handSet: Boolean) {
        // Clears any earlier disconnect action so it does not run for this new call.
        pendingCallback = null
        Logger.info("Begin to create call token call: %d, provider: %s", call.id,
            call.provider!!.name)
        val provider = call.provider ?: throw IllegalArgumentException()

        // Ensure VoIP provider is available
        var available = true
        // Tokbox is rejected outright; any other provider needs its client class on the classpath,
        // otherwise an IllegalArgumentException is thrown.
        if (VoipProvider.Tokbox == provider) {
            available = false
        } else {
            try {
                Class.forName(provider.className)
            } catch (ignored: ClassNotFoundException) {
                available = false
            }

        }

        if (!available) {
            throw IllegalArgumentException()
        }

        // A Twilio client is created for any provider that passed the check; the token callback
        // accepts credentials only when they resolve to Twilio.
        val voipClient = TwilioVoipClient(call.id, context)
        this.voipClient = voipClient
        // The muted flag is stored on the client as well as applied to any existing twilioCall.
        voipClient.twilioCall?.mute(muted)
        voipClient.muted = muted

        val id = call.id
        val callback = object : TaskCallback<ConferenceCredentials> {
            override fun onTaskSuccess(value: ConferenceCredentials) {
                // Drops stale responses, such as when a later createCallToken has replaced
                // voipClient with another call's client or cancelled has been set.
                if (!isCurrentCall(call) || cancelled || this@VoipCallController.voipClient == null ||
                    VoipProvider.Twilio != value.resolveProvider()) {
                    Logger.debug("Another call is being connected")
                    return
                }
                this@VoipCallController.voipClient?.connect(value, this@VoipCallController)
            }

            override fun onTaskFailure() {
                // Failures here report error code 0 because no client error exists yet.
                listener?.onCallFailed(call.id, 0)
            }
        }
        val builder = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
            "calls/{callId}/tokens", HttpMethod.Post)
        val request = builder.addPathParam("callId", id).build()
        apiManager.apiRunner.enqueue(request, ConferenceCredentials::class.java,
            TaskHttpCallback(callback))
    }

    fun hangUp(call: Call2) {
        if (isCurrentCall(call) && voipClient != null) {
            val voipClient = voipClient as TwilioVoipClient
            if (voipClient.twilioCall != null) {
                // State 5 is set when a live twilioCall is disconnected and cleared; without one,
                // the state goes to 0.
                voipClient.state = 5
                voipClient.twilioCall!!.disconnect()
                voipClient.twilioCall = null
            } else {
                voipClient.state = 0
            }
        }
    }

    override fun onCallConnected(voipClient: VoipClient) {
        listener?.onCallConnected((voipClient as TwilioVoipClient).callId)
    }

    override fun onCallFailed(voipClient: VoipClient) {
        listener?.let {
            val twilioClient = voipClient as TwilioVoipClient
            it.onCallFailed(twilioClient.callId, twilioClient.errorCode)
        }
    }

    override fun onCallDisconnected(voipClient: VoipClient) {
        // The pending action runs before the listener hears about the disconnect.
        pendingCallback?.run()
        listener?.onCallDisconnected((voipClient as TwilioVoipClient).callId)
    }

    override fun onCallConnecting(voipClient: VoipClient) {
        listener?.onCallConnecting((voipClient as TwilioVoipClient).callId)
    }

    fun isCurrentCall(call: Call2): Boolean {
        // Both the id and the provider must match, so a call whose provider is not Twilio is never
        // current.
        return voipClient != null && (voipClient as TwilioVoipClient).callId == call.id &&
            VoipProvider.Twilio == call.provider
    }

    fun isCallInState(call: Call2, state: Int): Boolean {
        return isCurrentCall(call) && voipClient != null &&
            (voipClient as TwilioVoipClient).state == state
    }

    interface VoipCallListener {
        fun onCallConnected(callId: Int)

        fun onCallFailed(callId: Int, errorCode: Int)

        fun onCallConnecting(callId: Int)

        fun onCallDisconnected(callId: Int)
    }
}

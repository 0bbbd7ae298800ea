package com.twilio.voice

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stand-in for Twilio Voice's native media engine (a device part): connect gives a call that
 * connects on the main looper, keeps the access token and params it was given, mutes and
 * disconnects as the app asks, with no audio.
 */
@Implements(Voice::class)
class ShadowTwilioVoice {
    companion object {
        /** Calls connected so far, newest last. */
        val calls = mutableListOf<Call>()

        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }

        @JvmStatic
        @Implementation
        fun setLogLevel(level: LogLevel) {
        }

        @JvmStatic
        @Implementation
        fun connect(context: Context, options: ConnectOptions, listener: Call.Listener): Call {
            if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                throw SecurityException("Requires the RECORD_AUDIO permission")
            }
            val call = ReflectionHelpers.callConstructor(
                Call::class.java,
                ClassParameter.from(Context::class.java, context),
                ClassParameter.from(String::class.java, options.accessToken),
                ClassParameter.from(Call.Listener::class.java, listener)
            )
            val shadow = Shadow.extract<ShadowTwilioCall>(call)
            shadow.call = call
            shadow.listener = listener
            shadow.accessToken = options.accessToken
            shadow.params = options.params
            calls += call
            Handler(Looper.getMainLooper()).post {
                if (shadow.callState == Call.State.CONNECTING) {
                    shadow.callState = Call.State.CONNECTED
                    listener.onConnected(call)
                }
            }
            return call
        }
    }
}

@Implements(Call::class)
class ShadowTwilioCall {
    lateinit var call: Call
    var listener: Call.Listener? = null
    var accessToken: String? = null
    var params: Map<String, String> = emptyMap()
    var callState: Call.State = Call.State.CONNECTING
    var muted = false

    @Implementation
    fun __constructor__(context: Context, accessToken: String, listener: Call.Listener) {
    }

    @Implementation
    fun getState(): Call.State = callState

    @Implementation
    fun mute(mute: Boolean) {
        muted = mute
    }

    @Implementation
    fun disconnect() {
        if (callState != Call.State.DISCONNECTED) {
            callState = Call.State.DISCONNECTED
            listener?.onDisconnected(call, null)
        }
    }
}

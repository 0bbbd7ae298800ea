/*
 * Voice client for one call id, built on the Twilio Voice SDK. connect starts a call that carries
 * call_id and from=end_user, unless a live call or a connect in progress already exists;
 * disconnect tears the call down and resets the state. Both methods are synchronized, so they
 * never interleave on the shared twilioCall and state fields.
 */
package co.lorbemex.android;

import android.content.Context;

import com.twilio.voice.Call;
import com.twilio.voice.ConnectOptions;
import com.twilio.voice.LogLevel;
import com.twilio.voice.Voice;

import java.util.HashMap;

public final class TwilioVoipClient extends VoipClient {

    public final int callId;
    public final Context appContext;

    /**
     * Applied to each new call right after connect, so the mute setting carries over to a
     * reconnected call.
     */
    public boolean muted;

    public Call twilioCall;
    /**
     * 0 after disconnect and 1 once a connect has started; connect refuses to start another while
     * it is 1.
     */
    public int state;
    /** Error code of the last failed connect or disconnect (Twilio's CallException code). */
    public int errorCode;

    public TwilioVoipClient(int callId, Context context) {
        super();
        this.callId = callId;
        // Keeps only the application context, so the client does not keep the passed context, such
        // as an activity, alive.
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;

        // Set twilio voice log level
        Voice.setLogLevel(LogLevel.WARNING);
    }

    @Override
    public synchronized void connect(ConferenceCredentials token, VoipClientListener listener) {
        if (twilioCall != null && twilioCall.getState() != Call.State.DISCONNECTED) {
            Logger.info(
                    "Skip to connect Twilio call because call status is %s",
                    twilioCall != null ? twilioCall.getState() : null
            );
            return;
        }

        if (state == 1) {
            Logger.info("Skip to connect Twilio call because it is already on connecting");
            return;
        }

        Logger.info("Start connecting Twilio call");

        state = 1;

        String accessToken = token.token;
        // 1. prepare connect parameters
        HashMap<String, String> params = new HashMap<>();
        params.put("call_id", String.valueOf(callId));
        params.put("from", "end_user");
        // 2. create connection options
        ConnectOptions options = new ConnectOptions.Builder(accessToken)
                .params(params)
                .build();
        // 3. Connect
        twilioCall = Voice.connect(appContext, options, new TwilioCallListener(this, listener));
        // 4. restore mute state
        if (twilioCall != null) {
            twilioCall.mute(muted);
        }
    }

    @Override
    public synchronized void disconnect() {
        Logger.info("Shutdown Twilio VoIP");
        state = 0;
        // Runs when there is no call or the call is not yet disconnected. An already disconnected
        // call is kept, and connect accepts it because its state is DISCONNECTED.
        if ((twilioCall != null ? twilioCall.getState() : null) != Call.State.DISCONNECTED) {
            if (twilioCall != null) {
                twilioCall.disconnect();
            }
            twilioCall = null;
        }
    }
}

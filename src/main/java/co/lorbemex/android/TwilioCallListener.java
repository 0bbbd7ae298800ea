/*
 * Failures and clean disconnects both leave state 0 and are told apart only by which handler
 * method runs. Reconnection reuses onCallConnected with state 4, so the handler has to read the
 * state to tell a first connect from a reconnect.
 */
package co.lorbemex.android;

import com.twilio.voice.Call;
import com.twilio.voice.CallException;

import java.util.Set;

/**
 * Copies Twilio call events into callState before handing it to callStateHandler. The numeric
 * state codes are used as they stand: 0 idle, 1 connecting, 2 connected, 3 reconnecting, 4
 * reconnected (VoipCallController sets 5 when it hangs up).
 */
public final class TwilioCallListener implements Call.Listener {
    /**
     * Mutated in place, never replaced, so anyone holding this TwilioVoipClient sees each update.
     */
    public final TwilioVoipClient callState;
    public final VoipClientListener callStateHandler;

    public TwilioCallListener(TwilioVoipClient callState, VoipClientListener callStateHandler) {
        this.callState = callState;
        this.callStateHandler = callStateHandler;
    }

    @Override // com.twilio.voice.Call.Listener
    public void onCallQualityWarningsChanged(Call call, Set set, Set set2) {
        // Delegates to the interface's default implementation; quality warnings change no state.
        Call.Listener.super.onCallQualityWarningsChanged(call, set, set2);
    }

    @Override // com.twilio.voice.Call.Listener
    public void onConnectFailure(Call call, CallException callException) {
        this.callState.state = 0;
        // errorCode is written only on failures; onConnected and clean disconnects leave any
        // earlier value in place.
        this.callState.errorCode = callException.getErrorCode();
        this.callStateHandler.onCallFailed(this.callState);
        Logger.error(callException, "Twilio VoIP was failed with error code: %d", Integer.valueOf(callException.getErrorCode()));
    }

    @Override // com.twilio.voice.Call.Listener
    public void onConnected(Call call) {
        Logger.info("Twilio call was connected");
        this.callState.state = 2;
        this.callStateHandler.onCallConnected(this.callState);
    }

    @Override // com.twilio.voice.Call.Listener
    public void onDisconnected(Call call, CallException callException) {
        this.callState.state = 0;
        // A non-null exception marks the disconnect as an error: onCallFailed runs instead of
        // onCallDisconnected, never both.
        if (callException != null) {
            this.callState.errorCode = callException.getErrorCode();
            this.callStateHandler.onCallFailed(this.callState);
            Logger.error(callException, "Twilio VoIP was disconnected with error code: %d", Integer.valueOf(callException.getErrorCode()));
            return;
        }
        this.callStateHandler.onCallDisconnected(this.callState);
    }

    @Override // com.twilio.voice.Call.Listener
    public void onReconnected(Call call) {
        Logger.info("Twilio call is reconnected");
        this.callState.state = 4;
        this.callStateHandler.onCallConnected(this.callState);
    }

    @Override // com.twilio.voice.Call.Listener
    public void onReconnecting(Call call, CallException callException) {
        Logger.info("Twilio call is reconnecting");
        // Only the state changes here; the handler hears nothing until onReconnected or a
        // disconnect follows.
        this.callState.state = 3;
    }

    @Override // com.twilio.voice.Call.Listener
    public void onRinging(Call call) {
    }
}

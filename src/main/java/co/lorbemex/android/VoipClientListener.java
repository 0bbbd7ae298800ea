package co.lorbemex.android;

/**
 * Hears how a VoipClient's connection goes; VoipCallController passes it on per call id.
 */
public interface VoipClientListener {
    void onCallConnected(VoipClient voipClient);

    void onCallFailed(VoipClient voipClient);

    void onCallDisconnected(VoipClient voipClient);

    void onCallConnecting(VoipClient voipClient);
}

package co.lorbemex.android;

/**
 * One call's media connection with a VoIP provider (TwilioVoipClient for Twilio). Connects with the
 * credentials that the server issued for the call, and tells the listener how the connection goes.
 */
public abstract class VoipClient {

    public abstract void connect(ConferenceCredentials token, VoipClientListener listener);

    public abstract void disconnect();
}

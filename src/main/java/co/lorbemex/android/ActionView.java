package co.lorbemex.android;

/**
 * What the call service reports to the in-call screen's presenter while a call runs: its state
 * (mute and speaker, start time, agents), each change of the call, its agents and its messages.
 */
public interface ActionView {

    void onCallStateRegistered(MessageBatch inCallState);

    void onCallFailed(Call2 call);

    void onVoicemailCompleted(Call2 voicemail);

    void onCallRejected(Call2 call);

    void onServiceDisconnected();

    void onCallEnded(Call2 call);

    void onCallDisconnected(Call2 call);

    void onVoicemailUpdated(Call2 voicemail);

    void onCallServiceEnded();

    void onAgentConnected(Call2 call, Agent agent);

    void onVoicemailRecordingStarted(Call2 voicemail);

    void onCallUpdated(Call2 call);

    void onCallTimeout(Call2 call);

    void onCallAssigned(Call2 call);

    void onAgentUpdated(Agent agent);

    void onAgentsChanged(int index);

    void onError(String errorMessage);

    boolean onSmartActionRequested(MediaRequestType smartActionType);

    void onHiddenChanged(boolean value);

    void onPinnedChanged(boolean value);

    void onCallFailure(String failureReason, int statusCode, String url);

    void onCallMessage(String message, String messageId);

    void onInfoMessage(String message);

    void onUrlReceived(String url);
}

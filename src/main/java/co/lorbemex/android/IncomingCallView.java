package co.lorbemex.android;

/**
 * The incoming scheduled-call screen (UjetIncomingCallActivity) as ScheduledCallPresenter drives it.
 */
public interface IncomingCallView {

    /** Whether the screen is still there to be updated. */
    boolean isActive();

    void setConnecting(boolean connecting);

    /** Answers the call: the call service takes it over and the in-call screen follows it. */
    void openCall(int callId);

    /** Accept and decline are offered only while the call is available. */
    void setCallAvailable(boolean available);

    void showCancelFailed();

    void close();

    void showAgent(String agentName);

    void showNoAgent();

    void playRingtone();
}

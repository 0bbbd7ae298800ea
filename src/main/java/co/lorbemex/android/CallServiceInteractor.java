package co.lorbemex.android;

/**
 * The in-call presenter's hold on the running call service (ServiceHolder).
 */
public interface CallServiceInteractor {

    boolean isCallServiceRunning();

    boolean hasActiveCall();

    /** Hangs the call up; false when no call service is held. */
    boolean endCall();

    /** Ends the call as canceled by the end user, for the reason given. */
    void endCallWithReason(String reason);

    boolean resumeCall();

    /** Reports a voicemail left, for a voicemail call. */
    void sendVoicemail();

    void toggleMute();

    void toggleSpeaker();

    void logEvent(String event);
}

package co.lorbemex.android;

/**
 * The in-call presenter's hold on the running call service.
 */
public interface CallServiceInteractor {

    boolean isCallServiceRunning();

    boolean hasActiveCall();

    /** Hangs the call up. */
    void hangUp();

    /** Stops the call service; the reason is logged. */
    void stop(String reason);

    void toggleMute();

    void toggleSpeaker();

    void logEvent(String event);
}

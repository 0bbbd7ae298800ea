package co.lorbemex.android;

/**
 * Presenter of the screen that waits for a scheduled call (ScheduledCallDialogFragment): shows the
 * scheduled time, cancels the call, or clears it and starts over.
 */
public interface ScheduledCallPresenter2 extends Startable {

    void onClose();

    void onCancelConfirmed();

    void cancelCall();

    void clearAndRestart();

    /**
     * The call with this id is connecting, so the waiting screen is done.
     */
    void onCallEnded(int callId);
}

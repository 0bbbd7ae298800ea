package co.lorbemex.android;

/**
 * View of the screen that waits for a scheduled call (ScheduledCallDialogFragment).
 */
public interface ScheduledCallView {

    boolean isFragmentAdded();

    /** Offers a new time: opens the time picker. */
    void openTimePicker();

    /** Ends this screen and starts the SDK's flow again. */
    void notifyFinished();

    void showButtons(boolean show);

    void setTimeText(String timeString);

    void finishOrDismiss();

    void finish();

    /** Clears the session's data once the scheduled call is canceled. */
    void cancelNotification();
}

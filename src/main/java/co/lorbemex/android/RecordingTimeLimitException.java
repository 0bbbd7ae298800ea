package co.lorbemex.android;

/**
 * An Exception thrown to indicate that recording has passed a defined time limit without having started.
 */
@SuppressWarnings("serial")
public class RecordingTimeLimitException extends Exception {

    /**
     * Always this fixed message. No cause can be attached.
     */
    public RecordingTimeLimitException() {
        super("You've reached the time limit without starting a recording.");
    }

}

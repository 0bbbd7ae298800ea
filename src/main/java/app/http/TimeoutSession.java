package app.http;

import java.util.Timer;
import java.util.TimerTask;

import callback.ResultSink;

/**
 * The running challenge session: where its result goes, and the timer with the pending task that
 * ends the session when the challenge takes too long.
 */
public final class TimeoutSession {
    public static ResultSink resultSink;
    public static Timer timer;
    public static TimerTask timeoutTask;

    /** Cancels the pending timeout task; the timer itself is left to the caller. */
    public static void resetTimer() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }
}

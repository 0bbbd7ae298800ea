package co.lorbemex.android;

/**
 * Collects SDK log lines in a buffer and hands them, a batch at a time, to the log receiver
 * (Logger.logListener).
 */
public class LogWriter {

    public final LogBuffer buffer = new LogBuffer();

    /** Hands the buffered text to the log receiver; an empty batch is dropped. */
    public void write(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        LogContext receiver = Logger.logListener;
        if (receiver != null) {
            receiver.onLog("batch", text);
        }
    }
}

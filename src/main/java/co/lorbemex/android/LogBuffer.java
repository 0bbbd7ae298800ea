/*
 * Accumulates log lines joined by newlines. Every method synchronizes on the instance, so appends,
 * reads and resets from different threads do not interleave.
 */
package co.lorbemex.android;

public class LogBuffer {
    public StringBuilder buffer = new StringBuilder(1024);

    public int lineCount = 0;

    // Returns true once more than 50 lines have been buffered
    public synchronized boolean appendAndCheckLimit(String log) {
        String logToAppend;
        if (lineCount > 0) {
            logToAppend = "\n" + log;
        } else {
            logToAppend = log;
        }

        buffer.append(logToAppend);
        // The first line gets no leading newline. The 51st call is the first to return true, and
        // every later call also returns true until reset.
        return ++lineCount > 50;
    }

    public synchronized void reset() {
        buffer.setLength(0);
        lineCount = 0;
    }

    public synchronized String getText() {
        return buffer.toString();
    }
}

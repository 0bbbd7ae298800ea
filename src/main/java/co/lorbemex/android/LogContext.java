package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

/**
 * Receiver of every SDK log line (Logger.logListener), carrying the user and company the lines
 * belong to once authentication has found them.
 */
public abstract class LogContext {
    public String userId;
    public String subdomain;
    public LocalRepository localRepository;

    public abstract void onLog(String level, String message, Throwable throwable);

    public void onLog(String level, String message) {
        onLog(level, message, null);
    }
}

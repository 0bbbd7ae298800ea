package logging;

import android.util.Log;

/** Writes the 3-D Secure screens' debug lines to the Android log. */
public final class Logger {
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void debug(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }
}

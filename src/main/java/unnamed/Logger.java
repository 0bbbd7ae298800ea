/*
 * Each named call goes through log, which writes the method's name as the message under one tag at
 * a fixed priority. It does so only when Log.isLoggable allows that priority for the tag.
 */
package unnamed;

import android.util.Log;

/**
 * The SDK's log calls. The messages were stripped from the call sites, so each call logs only its
 * level and name.
 */
public final class Logger {
    static final String TAG = "unnamed";

    static void log(int priority, String name) {
        // By default isLoggable passes INFO and above. debug and logDebug are therefore dropped
        // unless the tag's level is lowered, for example with setprop log.tag.unnamed DEBUG.
        if (Log.isLoggable(TAG, priority)) {
            Log.println(priority, TAG, name);
        }
    }

    public static void debug() { log(Log.DEBUG, "debug"); }
    public static void info() { log(Log.INFO, "info"); }
    public static void warn() { log(Log.WARN, "warn"); }
    public static void error() { log(Log.ERROR, "error"); }
    public static void critical() { log(Log.ASSERT, "critical"); }
    public static void logDebug() { log(Log.DEBUG, "logDebug"); }
    public static void logError() { log(Log.ERROR, "logError"); }
    public static void logWarning() { log(Log.WARN, "logWarning"); }
    public static void reportError() { log(Log.ERROR, "reportError"); }
    public static void reportJsonError() { log(Log.ERROR, "reportJsonError"); }
    public static void logDispatchError() { log(Log.ERROR, "logDispatchError"); }
    public static void logTemplateError() { log(Log.ERROR, "logTemplateError"); }
}

package unnamed;

import android.util.Log;

/**
 * Error log calls of the collectors; like {@link Logger}, only the call's name survives.
 */
public final class SdkLog {
    public static void logError() { Logger.log(Log.ERROR, "logError"); }
    public static void logSerializationError() { Logger.log(Log.ERROR, "logSerializationError"); }
}

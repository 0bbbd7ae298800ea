/*
 * Writes formatted messages to the Android log under a tag built from a prefix, with an optional
 * one-shot custom tag per thread.
 */
package co.lorbemex.android;

import android.text.TextUtils;
import android.util.Log;

public final class UjetLogger {

    public String tagPrefix;

    /**
     * Tag holder used for assigning custom tag name to a particular log.
     */
    public final ThreadLocal<String> tagHolder = new ThreadLocal<>();

    /**
     * Logger configuration holding the {@link LogLevel}.
     */
    public final LogConfig config = new LogConfig();

    /**
     * Synchronized, so concurrent calls format and write one at a time. Any level other than NONE
     * lets every message through to logMessage.
     */
    public final synchronized void log(int level, Throwable e, String message, Object...args) {
        if (config.level == LogLevel.NONE) {
            return;
        }

        // Use custom tag if client specified one; otherwise use default prefix.
        String tag = tagHolder.get();
        // A thread's custom tag is used by a single call and then cleared, so later calls fall
        // back to the prefix.
        if (tag != null) {
            tagHolder.remove();
        } else {
            tag = tagPrefix;
        }

        if (args != null && args.length > 0) {
            // Arguments are applied only when present, so a message with a literal % and no
            // arguments is logged as written.
            message = String.format(message, args);
        }

        if (config.level != LogLevel.NONE) {
            // An exception's stack trace is added after the message, or becomes the message when
            // there is none.
            if (e != null && message != null) {
                message += " : " + CameraUtils.stackTraceOf(e);
            }

            if (e != null && message == null) {
                message = CameraUtils.stackTraceOf(e);
            }

            if (message == null) {
                message = "No message/exception is set";
            }

            logMessage(level, tag, message);
        }
    }

    public final void logMessage(int level, String tag, String message) {
        // An empty tag, or one equal to the prefix, gives the prefix alone. Otherwise, a prefix
        // App and tag Net give App-Net.
        String effectiveTag = TextUtils.isEmpty(tag) || TextUtils.equals(tagPrefix, tag) ? tagPrefix : tagPrefix + "-" + tag;

        // Verbose and debug levels are not written out.
        switch (level) {
            case Log.INFO:
                Log.i(effectiveTag, message);
                break;
            case Log.WARN:
                Log.w(effectiveTag, message);
                break;
            case Log.ERROR:
                Log.e(effectiveTag, message);
                break;
            case Log.ASSERT:
                Log.wtf(effectiveTag, message);
                break;
        }
    }
}

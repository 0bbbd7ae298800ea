/*
 * Static logging front end. Each level method writes to the current UjetLogger when logLevel
 * allows that level, and separately forwards a formatted copy to logListener when one is set.
 * start replaces the logger, sets the threshold and returns the new logger's config. The threshold
 * uses android.util.Log priorities, so a lower logLevel lets more levels through.
 */
package co.lorbemex.android;

import android.util.Log;

import java.util.Arrays;
import java.util.Objects;

/**
 * wrapper class of all logging methods
 */
public final class Logger {

	public static LogContext logListener;

	/**
	 * Compared against Log priorities: INFO (4), for example, lets info, warning and error through
	 * but drops debug and verbose.
	 */
	public static int logLevel;

	public static UjetLogger logger = new UjetLogger();

	/** Batches log lines for the receiver; none unless one is set. */
	public static LogWriter writer;

	/**
	 * The logger and level are replaced first; the tag checks then throw on null or blank input
	 * before the prefix is set.
	 */
	public static LogConfig start(String tag, int level) {
		UjetLogger newLogger = new UjetLogger();
		logger = newLogger;
		logLevel = level;

		Objects.requireNonNull(tag, "tag may not be null");
		if (tag.trim().length() == 0) {
			throw new IllegalStateException("tag may not be empty");
		}
		newLogger.tagPrefix = tag;
		return newLogger.config;
	}

	public static void trace(String message, Object... args) {
		// Nothing is logged here; only the logger instance is checked
		Objects.requireNonNull(logger);
	}

	public static void debug(String message, Object... args) {
		if (logLevel <= Log.DEBUG) {
			logger.log(Log.DEBUG, null, message, args);
		}
		if (logListener != null) {
			// The listener gets the message through String.format even when the level filter
			// dropped it, so it sees every level.
			logListener.onLog("debug", String.format(message, args), null);
		}
	}

	public static void debug(Throwable tr, String message, Object... args) {
		if (logLevel <= Log.DEBUG) {
			logger.log(Log.DEBUG, tr, message, args);
		}
		if (logListener != null) {
			logListener.onLog("debug", String.format(message, args), tr);
		}
	}

	/**
	 * Arrays are printed element by element: deepToString of a one-element wrapper with its outer
	 * brackets stripped turns an int array holding 1 and 2 into [1, 2].
	 */
	public static void debug(Object o) {
		if (logLevel <= Log.DEBUG) {
			logger.logMessage(Log.DEBUG, null,
					o != null && o.getClass().isArray()
							? Arrays.deepToString(new Object[] {o}).replaceFirst("(?s)^\\[(.*)\\]$", "$1")
					: o != null ? o.toString() : null);
		}
		if (logListener != null) {
			// The listener copy uses %s, so arrays reach it as their default toString rather than
			// in the expanded form.
			logListener.onLog("debug", String.format("%s", o), null);
		}
	}

	public static void info(String message, Object... args) {
		if (logLevel <= Log.INFO) {
			logger.log(Log.INFO, null, message, args);
		}
		if (logListener != null) {
			logListener.onLog("info", String.format(message, args), null);
		}
	}

	public static void warning(String message, Object... args) {
		if (logLevel <= Log.WARN) {
			logger.log(Log.WARN, null, message, args);
		}
		if (logListener != null) {
			logListener.onLog("warning", String.format(message, args));
		}
	}

	public static void warning(Throwable tr, String message, Object... args) {
		if (logLevel <= Log.WARN) {
			logger.log(Log.WARN, tr, message, args);
		}
		if (logListener != null) {
			logListener.onLog("warning", String.format(message, args), tr);
		}
	}

	public static void error(String message, Object... args) {
		if (logLevel <= Log.ERROR) {
			logger.log(Log.ERROR, null, message, args);
		}
		if (logListener != null) {
			logListener.onLog("error", String.format(message, args), null);
		}
	}

	public static void error(Throwable tr, String message, Object... args) {
		if (logLevel <= Log.ERROR) {
			logger.log(Log.ERROR, tr, message, args);
		}
		if (logListener != null) {
			logListener.onLog("error", String.format(message, args), tr);
		}
	}

	public static void verbose(String message, Object... args) {
		if (logLevel <= Log.VERBOSE) {
			logger.log(Log.VERBOSE, null, message, args);
		}
		if (logListener != null) {
			logListener.onLog("verbose", String.format(message, args), null);
		}
	}
}

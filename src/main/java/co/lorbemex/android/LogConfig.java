package co.lorbemex.android;

/**
 * Settings of one UjetLogger, returned by Logger.start.
 */
public final class LogConfig {
    public LogLevel level = LogLevel.FULL;
}

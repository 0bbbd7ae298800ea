package co.lorbemex.android;

/**
 * Whether the SDK logger writes anything: FULL writes by level, NONE writes nothing.
 */
public enum LogLevel {
    FULL,
    NONE
}

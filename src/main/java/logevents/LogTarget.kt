package logevents

/**
 * Where a log entry goes besides the default sinks.
 */
enum class LogTarget {
    DATADOG
}

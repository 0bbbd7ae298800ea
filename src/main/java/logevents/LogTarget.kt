package logevents

/**
 * Where a log event is sent besides the local log.
 */
enum class LogTarget {
    DATADOG
}

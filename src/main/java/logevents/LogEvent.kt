package logevents

/**
 * One log entry that Logger buffers and hands to its publisher.
 */
sealed interface LogEvent {
    val logTo: List<LogTarget>
}

package logevents

fun interface LogPublisher {
    fun publish(event: LogEvent)
}

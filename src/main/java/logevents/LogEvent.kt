package logevents

/**
 * An event of the app's log, with the targets it goes to.
 */
sealed class LogEvent {
    abstract val properties: Map<String, Any?>
    abstract val providers: List<LogTarget>
}

data class MessageLogEvent(
    val tag: String,
    val message: String,
    override val properties: Map<String, Any?>,
    val level: LogLevel,
    override val providers: List<LogTarget>
) : LogEvent()

data class ThrowableLogEvent(
    val tag: String,
    val message: String,
    override val properties: Map<String, Any?>,
    val throwable: Throwable?,
    override val providers: List<LogTarget>
) : LogEvent()

data class ScreenLogEvent(
    val screenClass: String,
    override val providers: List<LogTarget>
) : LogEvent() {
    override val properties: Map<String, Any?> get() = emptyMap()
}

/**
 * Receives every event once a publisher is set on the Logger.
 */
fun interface LogPublisher {
    fun publish(event: LogEvent)
}

fun LogEvent.withProperty(property: Pair<String, Any?>): LogEvent = when (this) {
    is MessageLogEvent -> copy(properties = properties + property)
    is ThrowableLogEvent -> copy(properties = properties + property)
    is ScreenLogEvent -> this
}

fun LogEvent.withProvider(provider: LogTarget): LogEvent = when (this) {
    is MessageLogEvent -> copy(providers = providers + provider)
    is ThrowableLogEvent -> copy(providers = providers + provider)
    is ScreenLogEvent -> copy(providers = providers + provider)
}

/**
 * Errors are the events kept at basic verbosity.
 */
fun LogEvent.isBasicEvent(): Boolean =
    this is ThrowableLogEvent || (this is MessageLogEvent && level == LogLevel.Error)

package logevents

data class MessageLogEvent(
    val tag: String,
    val message: String,
    val properties: Map<String, Any?>,
    val logLevel: LogLevel,
    override val logTo: List<LogTarget>
) : LogEvent

package logevents

data class ThrowableLogEvent(
    val tag: String,
    val message: String,
    val properties: Map<String, Any?>,
    val throwable: Throwable,
    override val logTo: List<LogTarget>
) : LogEvent

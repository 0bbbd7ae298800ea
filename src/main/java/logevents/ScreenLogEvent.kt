package logevents

data class ScreenLogEvent(
    val screenName: String,
    override val logTo: List<LogTarget>
) : LogEvent

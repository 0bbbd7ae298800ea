package events

import logevents.LogEvent

/**
 * A destination of log events; events go to it once it is ready.
 */
interface LogEventListener {
    val key: String
    suspend fun isReady(): Boolean
    suspend fun handleEvent(request: LogEvent)
}

package logevents

import android.util.Log

/**
 * Level of a message event, with its android.util.Log priority.
 */
enum class LogLevel(private val priority: Int) {
    Debug(Log.DEBUG),
    Info(Log.INFO),
    Error(Log.ERROR);

    fun priority(): Int = priority
}

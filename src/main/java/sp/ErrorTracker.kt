package sp

import app.logging.Logger
import logevents.LogTarget

/**
 * Sends an error report to Datadog through the app's Logger.
 */
object ErrorTracker {
    fun track(error: Throwable) {
        Logger.logThrowable(error, LogTarget.DATADOG)
    }
}

package tracking

import android.content.Context
import android.os.SystemClock
import app.logging.Logger
import com.main.mirobex.MiroBexApplication
import logevents.LogTarget
import startup.StartupTasks

/**
 * Tracks the app's start: how long it took from StartupTasks.start to this point of the
 * start-up sequence.
 */
class AppTrackingInitializer : MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        Logger.info(
            "app_start",
            "application started",
            mapOf("event_type" to "app_start", "elapsed_ms" to SystemClock.uptimeMillis() - StartupTasks.startedAt),
            LogTarget.DATADOG
        )
    }
}

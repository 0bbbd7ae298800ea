package startup

import android.os.SystemClock

/**
 * Work that runs first in MainApplication.onCreate, before any component is built.
 */
object StartupTasks {

    /**
     * Uptime in milliseconds at which the application started; 0 until start runs.
     */
    var startedAt: Long = 0L
        private set

    fun start() {
        if (startedAt == 0L) startedAt = SystemClock.uptimeMillis()
    }
}

/*
 * Acting as activity lifecycle callbacks, it logs a screen event on each resume, named by the
 * activity's simple class name. Every other lifecycle callback is deliberately empty.
 */
package activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.logging.Logger

/**
 * Logs each activity that comes on screen as a screen event.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        // This runs again each time the activity comes back to the foreground, so one activity can
        // log many screen events.
        Logger.screen(activity.javaClass.simpleName)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

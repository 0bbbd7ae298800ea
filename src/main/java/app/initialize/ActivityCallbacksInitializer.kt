/*
 * Registers a new ActivityLifecycleTracker on the application so it gets every activity's
 * lifecycle callbacks from then on; each call adds another tracker.
 */
package app.initialize

import activity.ActivityLifecycleTracker
import android.app.Application
import android.content.Context
import com.main.mirobex.MiroBexApplication

class ActivityCallbacksInitializer(
    private val application: Application
) : MiroBexApplication.ApplicationInitializer {

    override fun initialize(context: Context) {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }
}

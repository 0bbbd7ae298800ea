/*
 * Attaches the app state listener to the process lifecycle, so it sees whole-app start and stop
 * transitions rather than those of single activities.
 */
package app.initialize

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.main.mirobex.MiroBexApplication
import com.main.mirobex.tracking.AppStateListener

class AppStateInitializer(
    private val appStateListener: AppStateListener
) : MiroBexApplication.ApplicationInitializer {

    override fun initialize(context: Context) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(appStateListener)
    }
}

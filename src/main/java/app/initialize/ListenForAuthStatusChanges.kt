/*
 * Reacts to every auth status the repository emits for as long as the application scope lives. An
 * authenticated user stops Datadog tracking and cancels the delayed job scheduler. A signed-out
 * state resets Datadog and clears all stored preferences. The collector is launched from
 * initialize, so each call to initialize starts another one.
 */
package app.initialize

import android.content.Context
import app.auth.AuthRepository
import app.auth.AuthStatus
import app.coroutines.applicationScope
import app.jobs.DelayedJobScheduler
import app.monitoring.DataDogListener
import app.prefs.PrefManager
import com.main.mirobex.MiroBexApplication
import kotlinx.coroutines.launch

class ListenForAuthStatusChanges(
    private val authRepository: AuthRepository,
    private val dataDogListener: DataDogListener,
    private val prefManager: PrefManager,
    private val delayedJobScheduler: DelayedJobScheduler,
) : MiroBexApplication.ApplicationInitializer {
    private fun disableTracking() {
        dataDogListener.disable()
        delayedJobScheduler.cancel()
    }

    private fun resetTracking() {
        dataDogListener.reset()
        prefManager.clear()
    }

    override fun initialize(context: Context) {
        context.applicationScope.launch {
            authRepository.observeAuthStatus().collect {
                when (it) {
                    is AuthStatus.Authenticated -> disableTracking()
                    AuthStatus.Unauthenticated -> resetTracking()
                }
            }
        }
    }
}

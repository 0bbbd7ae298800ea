/*
 * Installs a global RxJava error handler that sends otherwise undeliverable errors to the logger
 * instead of the default handling; it replaces any handler set earlier.
 */
package app.initialize

import android.content.Context
import app.logging.Logger
import io.reactivex.plugins.RxJavaPlugins
import com.main.mirobex.MiroBexApplication

/**
 * Installs a default error handler which logs unhandled errors.
 */
class RxErrorHandlerInitializer : MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        RxJavaPlugins.setErrorHandler {
            logError(it)
        }
    }

    private fun logError(e: Throwable) {
        Logger.logThrowable(e)
    }
}

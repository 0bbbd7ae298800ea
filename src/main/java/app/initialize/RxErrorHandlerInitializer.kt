package app.initialize

import android.content.Context
import app.logging.Logger
import com.main.mirobex.MiroBexApplication

/**
 * Installs a default error handler which logs unhandled errors.
 */
class RxErrorHandlerInitializer : MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        // The handler only logs the error and does not rethrow it.
        j20.a_2.A {
            logError(it)
        }
    }

    private fun logError(e: Throwable) {
        Logger.logThrowable(e)
    }
}

package logging

import android.content.Context
import app.coroutines.applicationScope
import app.logging.Logger
import app.logging.datadog.DatadogLogEventListener
import app.logging.datadog.LoggingEventFilter
import app.logging.datadog.OnDatadogInitialization
import com.main.mirobex.MiroBexApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logevents.LogTarget

/**
 * Starts the app's log pipeline: every Logger event passes the filter, and those it routes to
 * Datadog go to the Datadog listener once Datadog is initialized.
 */
class AppLoggingInitializer(
    private val loggingEventFilter: LoggingEventFilter,
    private val datadogLogEventListener: DatadogLogEventListener
) : MiroBexApplication.ApplicationInitializer {

    override fun initialize(context: Context) {
        val scope = context.applicationScope
        scope.launch(Dispatchers.Default) {
            OnDatadogInitialization().execute(Dispatchers.Default) { datadogLogEventListener.initLogger() }
        }
        Logger.setPublisher { event ->
            scope.launch(Dispatchers.Default) {
                val filtered = loggingEventFilter.process(event)
                if (LogTarget.DATADOG in filtered.providers && datadogLogEventListener.isReady()) {
                    datadogLogEventListener.handleEvent(filtered)
                }
            }
        }
    }
}

package logging

import app.logging.Logger
import com.datadog.android.Datadog
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.event.EventMapper
import com.datadog.android.log.Logs
import com.datadog.android.log.LogsConfiguration
import com.datadog.android.log.model.LogEvent
import com.datadog.android.privacy.TrackingConsent
import com.main.mirobex.DeviceMainApplication
import java.util.concurrent.CopyOnWriteArrayList
import logevents.LogTarget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The started app's log pipeline hands Datadog only the events its filter routes there. A sandbox
 * of its own (the instrumented package sets it apart): the Logger keeps the first publisher set in
 * its class loader, so this app's start is the one that sets it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppLoggingInitializerTest.DatadogStartedApplication::class, instrumentedPackages = ["logging"])
class AppLoggingInitializerTest {

    /**
     * The app with Datadog started, its logs kept on the device (tracking consent pending); the
     * logs its loggers write are seen, and dropped, here.
     */
    class DatadogStartedApplication : DeviceMainApplication() {
        override fun onCreate() {
            Datadog.initialize(this, Configuration.Builder("client-token", "test").build(), TrackingConsent.PENDING)
            Logs.enable(
                LogsConfiguration.Builder().setEventMapper(object : EventMapper<LogEvent> {
                    override fun map(event: LogEvent): LogEvent? = null.also { written += event.message }
                }).build()
            )
            super.onCreate()
        }
    }

    @After
    fun stopDatadog() = Datadog.stopInstance()

    @Test
    fun onlyEventsRoutedToDatadogGoThere() {
        // The app's Datadog logger starts once it sees Datadog started (it looks every 250 ms).
        waitFor { Logger.infoSimple("Checkout", "routed", LogTarget.DATADOG); "routed" in written }

        // An info message of a signed-out user stays local at the app's basic verbosity.
        Logger.infoSimple("Checkout", "local only")
        Logger.infoSimple("Checkout", "routed later", LogTarget.DATADOG)
        waitFor { "routed later" in written }
        Thread.sleep(300)

        assertEquals(setOf("routed", "routed later"), written.toSet())
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Datadog got nothing within 15 s" }
            Thread.sleep(100)
        }
    }

    private companion object {
        val written = CopyOnWriteArrayList<String>()
    }
}

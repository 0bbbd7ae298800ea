/*
 * Forwards log events to a Datadog logger, sending each one by subtype to an error, screen-view or
 * message call with an attribute map. The logger is created only by initLogger. Until then every
 * handler skips its call through the null-safe access, even though isReady may already report
 * true. Build information sets the logger's service name and its version and flavor attributes.
 */
package app.logging.datadog

import com.datadog.android.Datadog
import logevents.ThrowableLogEvent
import logevents.LogEvent
import events.LogEventListener
import logevents.MessageLogEvent
import logevents.ScreenLogEvent
import com.datadog.android.log.Logger

class DatadogLogEventListener(
    private val buildInformation: BuildInformation,
) : LogEventListener {

    private var logger: Logger? = null

    fun buildAttributes(
        tag: String?,
        message: String?,
        properties: Map<String, Any?>?,
    ): Map<String, Any?> {
        // Map plus lets the right side win, so properties override event_message on a key clash,
        // and a non-null tag's event_tag overrides any property of that name; e.g. tag null,
        // properties {a=1} gives {event_message=msg, a=1}.
        return mapOf("event_message" to message)
            .plus(properties.orEmpty())
            .withPair(tag.pairIfNotNull("event_tag"))
    }

    fun createLogger(): Logger {
        // Logcat output is off, so entries only go to Datadog, with the application id as service.
        return Logger.Builder()
            .setNetworkInfoEnabled(true)
            .setLogcatLogsEnabled(false)
            .setBundleWithTraceEnabled(true)
            .setService(buildInformation.applicationId)
            .setName("mobile-debug-logger")
            .build()
            .apply {
                addAttribute("version_name", buildInformation.versionName)
                addAttribute("version_code", buildInformation.versionCode)
                addAttribute("flavor", buildInformation.flavor)
            }
    }

    suspend fun handleLogEvent(request: MessageLogEvent) {
        val attributes = buildAttributes(request.tag, request.message, request.properties)
        // The event's level becomes an Android priority via priority(); no throwable is attached.
        logger?.log(
            request.level.priority(),
            request.message,
            null,
            attributes,
        )
    }

    suspend fun handleErrorEvent(request: ThrowableLogEvent) {
        // Both event_tag and event_message become "error", overriding same-named properties.
        val attributes = buildAttributes("error", "error", request.properties)
        logger?.e("error", request.throwable, attributes)
    }

    suspend fun handleScreenViewEvent(request: ScreenLogEvent) {
        val attributes = mapOf("screen_class" to request.screenClass)
        // screen_class goes in as a property, so it sits beside the fixed screen_view tag and
        // message.
        val screenAttributes = buildAttributes("screen_view", "screen_view", attributes)
        logger?.i("screen_view", null, screenAttributes)
    }

    fun initLogger() {
        logger = createLogger()
    }

    /**
     * A null receiver yields null, so withPair then leaves the map unchanged.
     */
    fun <K, V> V?.pairIfNotNull(key: K): Pair<K, V>? {
        return this?.let { key to it }
    }

    fun <K, V> Map<K, V>.withPair(pair: Pair<K, V>?): Map<K, V> {
        return if (pair == null) this else this + pair
    }

    /**
     * Branches are tested in order, so an event matching several types takes the first; events
     * matching none are ignored.
     */
    override suspend fun handleEvent(request: LogEvent) {
        when (request) {
            is ThrowableLogEvent -> handleErrorEvent(request)
            is ScreenLogEvent -> handleScreenViewEvent(request)
            is MessageLogEvent -> handleLogEvent(request)
            else -> {
                // no datadog handler for generic event
            }
        }
    }

    /**
     * Readiness depends only on Datadog.isInitialized(), the check OnDatadogInitialization polls. logger may still
     * be null here.
     */
    override suspend fun isReady(): Boolean {
        return Datadog.isInitialized()
    }

    override val key: String = "DatadogLogEventListener"

    companion object
}

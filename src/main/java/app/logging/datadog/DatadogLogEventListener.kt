package app.logging.datadog

import a7.c_2
import events.ErrorEvent
import events.LogEvent
import events.LogEventListener
import events.LogMessageEvent
import events.ScreenViewEvent
import z7.a_2

class DatadogLogEventListener(
    private val buildInformation: BuildInformation,
) : LogEventListener {

    /**
     * This stays null until initLogger runs, and every handler silently does nothing before then.
     */
    private var logger: a_2? = null

    fun buildAttributes(
        tag: String?,
        message: String?,
        properties: Map<String, Any?>?,
    ): Map<String, Any?> {
        // Later entries win. A property named event_message replaces the message, and a non-null
        // tag replaces any event_tag property. A null tag leaves that property in place.
        return mapOf("event_message" to message)
            .plus(properties.orEmpty())
            .withPair(tag.pairIfNotNull("event_tag"))
    }

    /**
     * Each call builds a new instance, and initLogger replaces any previous one.
     */
    fun createLogger(): a_2 {
        return a_2.a_3()
            .i(true)
            .g(false)
            .f(true)
            .j(buildInformation.applicationId)
            .h("mobile-debug-logger")
            .a()
            .apply {
                b("version_name", buildInformation.versionName)
                a("version_code", buildInformation.versionCode)
                b("flavor", buildInformation.flavor)
            }
    }

    suspend fun handleLogEvent(request: LogMessageEvent) {
        val attributes = buildAttributes(request.tag, request.message, request.properties)
        logger?.k(
            request.level.priority(),
            request.message,
            null,
            attributes,
        )
    }

    suspend fun handleErrorEvent(request: ErrorEvent) {
        // The tag and message are fixed as "error". Details come from the throwable and
        // properties.
        val attributes = buildAttributes("error", "error", request.properties)
        logger?.e("error", request.throwable, attributes)
    }

    suspend fun handleScreenViewEvent(request: ScreenViewEvent) {
        // screen_class sits alongside event_message and event_tag, which are both "screen_view".
        val attributes = mapOf("screen_class" to request.screenClass)
        val screenAttributes = buildAttributes("screen_view", "screen_view", attributes)
        logger?.c("screen_view", null, screenAttributes)
    }

    fun initLogger() {
        logger = createLogger()
    }

    fun <K, V> V?.pairIfNotNull(key: K): Pair<K, V>? {
        return this?.let { key to it }
    }

    fun <K, V> Map<K, V>.withPair(pair: Pair<K, V>?): Map<K, V> {
        return if (pair == null) this else this + pair
    }

    override suspend fun handleEvent(request: LogEvent) {
        when (request) {
            is ErrorEvent -> handleErrorEvent(request)
            is ScreenViewEvent -> handleScreenViewEvent(request)
            is LogMessageEvent -> handleLogEvent(request)
            else -> {
                // no datadog handler for generic event
            }
        }
    }

    /**
     * Readiness depends only on c_2.l(), the check OnDatadogInitialization polls. logger may still
     * be null here.
     */
    override suspend fun isReady(): Boolean {
        return c_2.l()
    }

    override val key: String = "DatadogLogEventListener"

    companion object
}

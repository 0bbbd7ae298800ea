/*
 * Decides for each event whether it gains the Datadog target, reading the configuration and the
 * current user id afresh on every process call. Events that already target Datadog only gain a
 * user_id property. Other events must pass a level check, a verbosity check and an anonymous-user
 * check before user_id and the target are added. An event that fails any check is returned
 * unchanged rather than dropped.
 */
package app.logging.datadog

import logevents.LogLevel
import logevents.LogEvent
import logevents.MessageLogEvent
import logevents.LogTarget
import logevents.ScreenLogEvent
import logevents.isBasicEvent
import logevents.withProperty
import logevents.withProvider
import processing.EventProcessor
import user.GetCurrentUserId

class LoggingEventFilter(
    private val loggingConfigProvider: LoggingConfigProvider,
    private val getCurrentUserId: GetCurrentUserId,
) : EventProcessor<LogEvent> {

    override suspend fun process(event: LogEvent): LogEvent {
        val loggingConfig = loggingConfigProvider.getLoggingConfiguration()
        return filterEvent(loggingConfig, getCurrentUserId(), event)
    }

    fun filterEvent(
        loggingConfiguration: LoggingConfiguration,
        userId: String?,
        event: LogEvent,
    ): LogEvent {
        // Computed up front, although the early returns below never use it.
        val shouldIncludeAnonymousUsers = shouldIncludeUser(
            loggingConfiguration.trackLoggedOutUsers,
            userId,
        )

        if (event.providers.contains(LogTarget.DATADOG)) {
            return if (userId != null) event.withProperty("user_id" to userId) else event
        }

        // Only error and info messages are considered for Datadog
        if (event is MessageLogEvent && event.level != LogLevel.Error && event.level != LogLevel.Info) {
            return event
        }

        when (loggingConfiguration.loggingVerbosity) {
            LoggingConfiguration.LoggingVerbosity.None -> return event
            LoggingConfiguration.LoggingVerbosity.Basic -> {
                // Basic keeps only basic events and screen views; anything else leaves without the
                // target.
                if (!event.isBasicEvent() && event !is ScreenLogEvent) return event
            }
            LoggingConfiguration.LoggingVerbosity.Verbose -> Unit
        }

        if (!shouldIncludeAnonymousUsers) return event

        val userEvent = if (userId != null) event.withProperty("user_id" to userId) else event
        return userEvent.withProvider(LogTarget.DATADOG)
    }

    fun shouldIncludeUser(
        includeAnonymousUsers: Boolean,
        userId: String?,
    ): Boolean {
        // True for any logged-in user, while a null user counts only when trackLoggedOutUsers is
        // set; e.g. (false, null) gives false, so the event stays off Datadog.
        return (userId == null && includeAnonymousUsers) || userId != null
    }

    companion object
}

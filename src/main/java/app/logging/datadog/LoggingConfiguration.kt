/*
 * Settings that decide which log events the filter routes to Datadog.
 */
package app.logging.datadog

data class LoggingConfiguration(
    val loggingVerbosity: LoggingVerbosity,
    val trackLoggedOutUsers: Boolean,
) {
    enum class LoggingVerbosity {
        Verbose,
        Basic,
        None,
    }
}

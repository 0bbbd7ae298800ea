/*
 * Supplies the logging configuration, which the filter reads for each event.
 */
package app.logging.datadog

interface LoggingConfigProvider {
    fun getLoggingConfiguration(): LoggingConfiguration
}

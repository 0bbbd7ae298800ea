/*
 * Declares a logging contract plus shared helpers that route each shorthand call to one of two
 * places: back into the sink's own full-signature methods, or straight into Logger's event queue.
 * The info, debug and error-with-throwable helpers call Logger directly, so whatever sink is
 * passed, those calls reach Logger. The no-properties helpers fill in an empty map and re-enter
 * the sink, which for Logger ends in those direct helpers. Targets are re-spread with * when
 * forwarded and become a list only at the Logger boundary.
 */
package app.logging

import logevents.LogLevel
import logevents.LogTarget

interface LogSink {
    fun debug(tag: String, message: String, properties: Map<String, Any?>, vararg logTo: LogTarget)
    fun info(tag: String, message: String, properties: Map<String, Any?>, vararg logTo: LogTarget)
    /**
     * A null throwable is allowed; Logger's implementation then records a plain message event at
     * Error level.
     */
    fun error(tag: String, message: String, properties: Map<String, Any?>, throwable: Throwable?, vararg logTo: LogTarget)
    fun logError(tag: String, message: String, properties: Map<String, Any?>, vararg logTo: LogTarget)
    fun logThrowable(throwable: Throwable?, vararg logTo: LogTarget)

    object LogSinkDefaults {
        fun infoWithProperties(
            sink: LogSink,
            tag: String,
            message: String,
            properties: Map<String, Any?>,
            vararg logTo: LogTarget
        ) {
            Logger.logEvent(LogLevel.Info, tag, message, properties, logTo.toList())
        }

        fun infoNoProperties(
            sink: LogSink,
            tag: String,
            message: String,
            vararg logTo: LogTarget
        ) {
            sink.info(tag, message, emptyMap(), *logTo)
        }

        fun errorWithProperties(
            sink: LogSink,
            tag: String,
            message: String,
            properties: Map<String, Any?>,
            vararg logTo: LogTarget
        ) {
            // An error without a throwable reuses the full error method with null, so a Logger
            // sink falls through to a plain Error message event.
            sink.error(tag, message, properties, null, *logTo)
        }

        fun errorNoProperties(
            sink: LogSink,
            tag: String,
            message: String,
            vararg logTo: LogTarget
        ) {
            sink.logError(tag, message, emptyMap(), *logTo)
        }

        fun errorThrowableNoProperties(
            sink: LogSink,
            tag: String,
            message: String,
            throwable: Throwable?,
            vararg logTo: LogTarget
        ) {
            sink.error(tag, message, emptyMap(), throwable, *logTo)
        }

        fun errorThrowableOnly(
            sink: LogSink,
            throwable: Throwable?,
            vararg logTo: LogTarget
        ) {
            // Reuses the full error method with empty tag and message and no properties.
            sink.error("", "", emptyMap(), throwable, *logTo)
        }

        fun debugWithProperties(
            sink: LogSink,
            tag: String,
            message: String,
            properties: Map<String, Any?>,
            vararg logTo: LogTarget
        ) {
            Logger.logEvent(LogLevel.Debug, tag, message, properties, logTo.toList())
        }

        fun debugNoProperties(
            sink: LogSink,
            tag: String,
            message: String,
            vararg logTo: LogTarget
        ) {
            sink.debug(tag, message, emptyMap(), *logTo)
        }

        fun errorWithThrowable(
            sink: LogSink,
            tag: String,
            message: String,
            properties: Map<String, Any?>,
            throwable: Throwable?,
            vararg logTo: LogTarget
        ) {
            // A non-null throwable becomes a throwable event; otherwise the same data is logged as
            // a message event at Error level.
            throwable?.let {
                Logger.logThrowableEvent(tag, message, properties, it, logTo.toList())
            } ?: Logger.logEvent(LogLevel.Error, tag, message, properties, logTo.toList())
        }
    }
}

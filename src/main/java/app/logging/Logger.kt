/*
 * Turns log calls into event objects and hands them to a single publisher, buffering them until
 * that publisher exists. Every event passes through a lock on the Logger object. Before
 * setPublisher is called, events go into pendingEvents. setPublisher then stores the publisher
 * once and replays the buffer in arrival order while still holding the lock, so events logged
 * meanwhile wait and cannot overtake buffered ones. The LogSink overrides and shorthand overloads
 * all go through LogSinkDefaults, which ends in logEvent or logThrowableEvent.
 */
package app.logging

import logevents.LogEvent
import logevents.LogLevel
import logevents.LogPublisher
import logevents.LogTarget
import logevents.MessageLogEvent
import logevents.ScreenLogEvent
import logevents.ThrowableLogEvent

object Logger : LogSink {
    /**
     * The Logger itself, for callers that reach it as Logger.instance.
     */
    val instance: Logger get() = this

    /**
     * Set only by setPublisher; reading it earlier would throw, so each use is preceded by
     * isPublisherSet.
     */
    private lateinit var publishLogEvent: LogPublisher

    // Events logged before a publisher is set; flushed by setPublisher.
    private val pendingEvents = arrayListOf<LogEvent>()

    /**
     * Synchronized on the Logger object, so the publisher check and the buffer append cannot
     * interleave with setPublisher's flush.
     */
    @Synchronized
    private fun enqueue(event: LogEvent) {
        if (isPublisherSet()) {
            publishLogEvent.publish(event)
        } else {
            pendingEvents.add(event)
        }
    }

    fun logEvent(
        logLevel: LogLevel,
        tag: String,
        message: String,
        properties: Map<String, Any?>,
        logTo: List<LogTarget>
    ) {
        enqueue(MessageLogEvent(tag, message, properties, logLevel, logTo))
    }

    /**
     * Repeats enqueue's logic under the same lock, so throwable events keep their order relative
     * to message events.
     */
    @Synchronized
    fun logThrowableEvent(
        tag: String,
        message: String,
        properties: Map<String, Any?>,
        throwable: Throwable,
        logTo: List<LogTarget>
    ) {
        val event = ThrowableLogEvent(tag, message, properties, throwable, logTo)
        if (isPublisherSet()) {
            publishLogEvent.publish(event)
        } else {
            pendingEvents.add(event)
        }
    }

    private fun isPublisherSet(): Boolean {
        return Logger::publishLogEvent.isInitialized
    }

    @Synchronized
    fun setPublisher(publishLogEvent: LogPublisher) {
        // A later publisher is ignored; the first one set keeps receiving all events.
        if (isPublisherSet()) {
            return
        }
        this@Logger.publishLogEvent = publishLogEvent
        // Removing through the iterator after each publish empties the buffer as it is replayed.
        val iterator = this@Logger.pendingEvents.iterator()
        while (iterator.hasNext()) {
            publishLogEvent.publish(iterator.next())
            iterator.remove()
        }
    }

    override fun debug(
        tag: String,
        message: String,
        properties: Map<String, Any?>,
        vararg logTo: LogTarget
    ) {
        LogSink.LogSinkDefaults.debugWithProperties(this, tag, message, properties, *logTo)
    }

    override fun info(
        tag: String,
        message: String,
        properties: Map<String, Any?>,
        vararg logTo: LogTarget
    ) {
        LogSink.LogSinkDefaults.infoWithProperties(this, tag, message, properties, *logTo)
    }

    override fun error(
        tag: String,
        message: String,
        properties: Map<String, Any?>,
        throwable: Throwable?,
        vararg logTo: LogTarget
    ) {
        LogSink.LogSinkDefaults.errorWithThrowable(this, tag, message, properties, throwable, *logTo)
    }

    override fun logError(tag: String, message: String, properties: Map<String, Any?>, vararg logTo: LogTarget) {
        LogSink.LogSinkDefaults.errorWithProperties(this, tag, message, properties, *logTo)
    }

    override fun logThrowable(throwable: Throwable?, vararg logTo: LogTarget) {
        LogSink.LogSinkDefaults.errorThrowableOnly(this, throwable, *logTo)
    }

    fun screen(screenName: String, vararg logTo: LogTarget) {
        enqueue(ScreenLogEvent(screenName, logTo.toList()))
    }

    /**
     * Overload chosen when no map is passed; it logs at Debug level with an empty map.
     */
    fun debug(tag: String, message: String, vararg logTo: LogTarget) {
        LogSink.LogSinkDefaults.debugNoProperties(this, tag, message, *logTo)
    }

    fun logWithThrowable(tag: String, message: String, throwable: Throwable?, vararg logTo: LogTarget) {
        LogSink.LogSinkDefaults.errorThrowableNoProperties(this, tag, message, throwable, *logTo)
    }

    fun errorSimple(tag: String, message: String, vararg logTo: LogTarget) {
        LogSink.LogSinkDefaults.errorNoProperties(this, tag, message, *logTo)
    }

    fun infoSimple(tag: String, message: String, vararg logTo: LogTarget) {
        LogSink.LogSinkDefaults.infoNoProperties(this, tag, message, *logTo)
    }
}

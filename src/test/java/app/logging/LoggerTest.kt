/*
 * Checks that Logger keeps events logged before any publisher exists and hands them all, in order,
 * to the first publisher set. After that, new events are published straight away. mine keeps only
 * message events tagged LoggerTest, because Logger is reached statically and its publisher may
 * receive events from elsewhere too.
 */
package app.logging

import logevents.LogEvent
import logevents.LogLevel
import logevents.MessageLogEvent
import org.junit.Assert.assertEquals
import org.junit.Test

class LoggerTest {
    @Test
    fun buffersUntilThePublisherIsSetThenPublishesAtOnce() {
        val published = mutableListOf<LogEvent>()
        fun mine() = published.filterIsInstance<MessageLogEvent>().filter { it.tag == "LoggerTest" }.map { it.message }

        Logger.logEvent(LogLevel.Info, "LoggerTest", "first", emptyMap(), emptyList())
        Logger.logEvent(LogLevel.Error, "LoggerTest", "second", emptyMap(), emptyList())
        assertEquals(emptyList<String>(), mine())

        Logger.setPublisher { published.add(it) }
        // Setting the publisher flushes the buffered events at once, in logging order, without any
        // new log call.
        assertEquals(listOf("first", "second"), mine())

        Logger.logEvent(LogLevel.Debug, "LoggerTest", "third", emptyMap(), emptyList())
        assertEquals(listOf("first", "second", "third"), mine())

        // Only the first publisher is kept.
        Logger.setPublisher { }
        // The second publisher drops everything it gets, yet "fourth" still reaches the list, so
        // the first publisher remains the one in use.
        Logger.logEvent(LogLevel.Debug, "LoggerTest", "fourth", emptyMap(), emptyList())
        assertEquals(listOf("first", "second", "third", "fourth"), mine())
    }
}

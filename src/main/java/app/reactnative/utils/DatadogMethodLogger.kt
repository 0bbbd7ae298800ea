/*
 * Logging helpers that send start, completion and failure records for a named module method to the
 * Datadog target. Start and complete records are info entries tagged with the module name and
 * carry the same module and method metadata map. Failures go through logThrowable instead.
 */
package app.reactnative.utils

import app.logging.LogSink
import logevents.LogTarget

fun LogSink.logStarted(moduleName: String, methodName: String) {
    // logTo receives a spread one-element array, so Datadog is the only target named.
    info(
        tag = moduleName,
        message = startLabel(methodName),
        properties = buildMetadata(moduleName, methodName),
        logTo = *arrayOf(LogTarget.DATADOG)
    )
}

fun LogSink.logCompleted(moduleName: String, methodName: String) {
    info(
        tag = moduleName,
        message = completeLabel(methodName),
        properties = buildMetadata(moduleName, methodName),
        logTo = *arrayOf(LogTarget.DATADOG)
    )
}

/**
 * The original throwable becomes the cause, so its stack trace is kept under a message naming both
 * method and module.
 */
fun LogSink.logError(moduleName: String, methodName: String, t: Throwable) {
    logThrowable(
        throwable = Exception("Error calling $methodName on $moduleName", t),
        logTo = *arrayOf(LogTarget.DATADOG)
    )
}

fun startLabel(methodName: String) = "START $methodName"

fun completeLabel(methodName: String) = "COMPLETE $methodName"

fun buildMetadata(moduleName: String, methodName: String): Map<String, String> =
    mapOf("moduleName" to moduleName, "methodName" to methodName)

package app.reactnative.utils

import app.logging.LogSink
import logtarget.LogTarget

/**
 * Start and completion entries carry identical metadata, so they can be paired by module and
 * method.
 */
fun LogSink.logStarted(moduleName: String, methodName: String) {
    info(
        logger = moduleName,
        message = startLabel(methodName),
        metadata = buildMetadata(moduleName, methodName),
        logTarget = LogTarget.DATADOG
    )
}

fun LogSink.logCompleted(moduleName: String, methodName: String) {
    info(
        logger = moduleName,
        message = completeLabel(methodName),
        metadata = buildMetadata(moduleName, methodName),
        logTarget = LogTarget.DATADOG
    )
}

fun LogSink.logError(moduleName: String, methodName: String, t: Throwable) {
    // Wrapping names the method and module in the message and keeps t as the cause.
    logThrowable(
        throwable = Exception("Error calling $methodName on $moduleName", t),
        logTarget = LogTarget.DATADOG
    )
}

fun startLabel(methodName: String) = "START $methodName"

fun completeLabel(methodName: String) = "COMPLETE $methodName"

fun buildMetadata(moduleName: String, methodName: String): Map<String, String> =
    mapOf("moduleName" to moduleName, "methodName" to methodName)

package mr

import lr.Diagnostics

/**
 * Reported when the system runs low on memory.
 */
class HttpResponse(val diagnostics: Diagnostics) : Exception("Low memory: $diagnostics")

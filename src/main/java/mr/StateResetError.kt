package mr

import lr.Diagnostics

/**
 * Reported when the saved activity state had to be dropped.
 */
class StateResetError(message: String, val diagnostics: Diagnostics) : Exception("$message: $diagnostics")

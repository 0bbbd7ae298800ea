package crashreport

import java.io.File
import sdk.SdkSettings

/**
 * One crash, kept as the throwable's stack trace text and written to
 * [SdkSettings.reportDirectory] by [save].
 */
class CrashReport(
    val type: Type,
    val stackTrace: String,
    val timestamp: Long,
) {
    enum class Type {
        FensaTix,
    }

    /** Returns the written file, or null when no report directory is set. */
    fun save(): File? {
        val directory = SdkSettings.reportDirectory ?: return null
        directory.mkdirs()
        val file = File(directory, "crash_${type.name}_$timestamp.txt")
        file.writeText(stackTrace)
        return file
    }

    object Factory {
        @JvmStatic
        fun create(t: Throwable, type: Type): CrashReport =
            CrashReport(type, t.stackTraceToString(), System.currentTimeMillis())
    }
}

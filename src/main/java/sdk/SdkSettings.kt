package sdk

import java.io.File

/**
 * Settings of the SDK that the crash shield reads: whether crash reports are kept, and where.
 */
object SdkSettings {
    /** Off until the host turns reporting on. */
    @JvmStatic
    var reportingEnabled: Boolean = false

    /** Directory that saved crash reports go to; null keeps them from being written. */
    @JvmStatic
    var reportDirectory: File? = null

    @JvmStatic
    fun isReportingEnabled(): Boolean = reportingEnabled
}

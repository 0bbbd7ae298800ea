package co.lorbemex.android

import java.io.File
import java.io.InputStream

/**
 * Stream helpers for the image file cache.
 */
object StreamUtils {
    /** Writes all of the stream into the file (replacing it); a null stream writes nothing. */
    @JvmStatic
    fun copyToFile(input: InputStream?, file: File) {
        if (input == null) return
        file.outputStream().use { input.copyTo(it) }
    }
}

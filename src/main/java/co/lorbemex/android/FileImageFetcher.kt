package co.lorbemex.android

import java.io.File

/**
 * An image that is a file on this device, named by its path; null when no such file exists.
 */
class FileImageFetcher(private val path: String) : FileProvider2 {
    override val file: File?
        get() = File(path).takeIf { it.isFile }
}

package co.lorbemex.android

import java.io.File

/**
 * A source of an image file (the file cache, a download, a uri, a path); null when it has none.
 */
interface FileProvider2 {
    val file: File?
}

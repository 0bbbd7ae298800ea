/*
 * Downloads the image at url into the app cache directory each time file is read, naming it
 * fileName plus a .png or .jpg extension chosen from the url's format. It returns the written
 * File, or null when url is null, when the download throws an IOException, or when no file exists
 * afterwards.
 */
package co.lorbemex.android

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal class FileDownloader(private val context: Context?, private val url: String?, private val fileName: String?) : FileProvider2 {
    override val file: File?
        get() {
            if (url == null) {
                return null
            }

            val compressFormat = MediaUtils.instance.getFormatForPath(url)

            val cacheDir = context?.cacheDir

            // Every format other than PNG falls to the else branch and gets .jpg; a null fileName
            // becomes the text "null" in the name.
            val filename = when (compressFormat) {
                Bitmap.CompressFormat.PNG -> "$fileName.png"
                else -> "$fileName.jpg"
            }

            val file = File(cacheDir, filename)
            var connection: HttpURLConnection? = null
            try {
                connection = URL(url).openConnection() as HttpURLConnection
                connection.inputStream.use { inputStream ->
                    StreamUtils.copyToFile(inputStream, file)
                }
                return if (file.exists()) file else null
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Disconnect runs on success and failure alike, after use has already closed the
                // input stream.
                connection?.disconnect()
            }

            return null
        }
}

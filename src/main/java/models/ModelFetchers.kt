package models

import android.content.Context
import fetcher.Fetcher
import fetcher.HttpResponse
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ModelFetchers {
    /**
     * Address the default fetcher downloads the model from; the host sets it.
     */
    @JvmStatic
    var modelUrl: String? = null

    /**
     * Downloads the model from [modelUrl] and keeps a copy in the cache directory. When the
     * download fails, the cached copy is served; without one, an optional model yields the failed
     * response and a required one throws.
     */
    class DefaultFetcher(private val context: Context) : Fetcher {
        override suspend fun fetchData(forImmediateUse: Boolean, isOptional: Boolean): HttpResponse =
            withContext(Dispatchers.IO) {
                val cached = File(context.cacheDir, "scan_model.bin")
                val response = try {
                    download(modelUrl ?: throw IOException("No model URL set"))
                } catch (e: IOException) {
                    if (!isOptional && !cached.exists()) throw e
                    HttpResponse(0, ByteArray(0))
                }
                when {
                    response.isSuccess -> response.also { cached.writeBytes(it.body) }
                    cached.exists() -> HttpResponse(200, cached.readBytes())
                    isOptional -> response
                    else -> throw IOException("Model fetch failed with status ${response.statusCode}")
                }
            }

        private fun download(url: String): HttpResponse {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                val code = connection.responseCode
                val body = if (code in 200..299) connection.inputStream.use { it.readBytes() } else ByteArray(0)
                return HttpResponse(code, body)
            } finally {
                connection.disconnect()
            }
        }
    }
}

/*
 * Performs one HTTP request synchronously on whatever thread runs it and hands the outcome to an
 * optional HttpCallback2. run opens the connection and applies timeouts, method and headers. It
 * then writes either multipart parts or a UTF-8 body, reads the status and passes the matching
 * stream to onResponse. An IOException at any of these steps goes to onFailure instead. The
 * finally block closes the stream and disconnects after the callback returns, so the response body
 * must be consumed inside onResponse.
 */
package co.lorbemex.android

import android.os.SystemClock
import android.text.TextUtils
import android.webkit.URLUtil
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import javax.net.ssl.HttpsURLConnection

internal class HttpRequestTask(
    private val httpRequest: HttpRequest,
    private val logging: Boolean,
    private val callback: HttpCallback2?
) : Runnable {

    /**
     * Convenience form with logging turned on.
     */
    constructor(httpRequest: HttpRequest, callback: HttpCallback2?) : this(httpRequest, true, callback)

    override fun run() {
        val startedAt = SystemClock.elapsedRealtime()
        var inputStream: InputStream? = null
        var connection: HttpURLConnection? = null
        try {
            val url = URL(httpRequest.url)
            if (URLUtil.isHttpUrl(httpRequest.url)) {
                connection = url.openConnection() as HttpURLConnection
            } else {
                connection = url.openConnection() as HttpsURLConnection
            }
            connection.doInput = true
            // A zero or negative timeout falls back to 60000 ms for both connect and read; a
            // positive value, such as 300000, is used for both.
            val timeout = httpRequest.timeout
            if (timeout > 0) {
                connection.readTimeout = timeout
                connection.connectTimeout = httpRequest.timeout
            } else {
                connection.readTimeout = 60000
                connection.connectTimeout = 60000
            }
            connection.requestMethod = httpRequest.method.value
            val headers = httpRequest.headers
            if (headers != null) {
                for (entry in headers.entries) {
                    connection.setRequestProperty(entry.key, entry.value)
                }
            }
            // Besides the requestMethod set above, PATCH requests also carry a method-override
            // header.
            if (httpRequest.method === HttpMethod.Patch) {
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH")
            }
            val multipart = httpRequest.multipartContents
            // Multipart content takes precedence: when parts are present, any body string is not
            // sent.
            if (multipart != null && !multipart.isEmpty()) {
                val w = MultipartWriter(connection, "UTF-8")
                for (item in multipart) {
                    w.writePart(item)
                }
                w.finish()
            } else if (!TextUtils.isEmpty(httpRequest.body)) {
                // doOutput is set only here, so a request with neither parts nor a non-empty body
                // sends no request body.
                connection.doOutput = true
                val os = connection.outputStream
                os.write(httpRequest.body?.toByteArray(StandardCharsets.UTF_8))
                os.close()
            }
            val responseCode = connection.responseCode
            // Only 2xx codes read the normal stream; other codes read the error stream, so the
            // callback can still see the server's error body.
            inputStream = if (200 <= responseCode && responseCode <= 299) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            // Elapsed milliseconds are logged as seconds; for example, 1530 ms shows as 1.53s.
            if (logging) {
                Logger.debug(
                    "%s %s => %d (%.2fs)",
                    httpRequest.method,
                    httpRequest.url,
                    responseCode,
                    (SystemClock.elapsedRealtime() - startedAt) / 1000.0f
                )
            }
            callback?.onResponse(
                httpRequest, HttpResponse(
                    responseCode, inputStream,
                    connection
                        .headerFields
                )
            )
        } catch (e: IOException) {
            e.printStackTrace()
            // The failure callback runs before the warning is logged.
            callback?.onFailure(httpRequest, e)

            if (logging) {
                Logger.warning(
                    "[Failed %s] %s %s (%.2fs)",
                    e.message,
                    httpRequest.method,
                    httpRequest.url,
                    (SystemClock.elapsedRealtime() - startedAt) / 1000.0f
                )
            }
        } finally {
            if (inputStream != null) {
                AndroidUtils.close(inputStream)
            }
            if (connection != null) {
                connection.disconnect()
            }
        }
    }
}

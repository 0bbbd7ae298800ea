/*
 * Describes one HTTP request: its final URL, method, headers, JSON body, multipart parts and
 * timeout. A builder assembles it, collecting path params, query params, headers and parts in maps
 * and lists that are created on the first add. build() calls buildUrl(), which substitutes path
 * params into url and urlSuffix and appends the query string; build() then copies the collected
 * values onto a new HttpRequest. buildUrl rewrites url and urlSuffix in place, so placeholders are
 * gone after the first build.
 */
package co.lorbemex.android

import android.net.Uri
import java.util.Collections

/**
 * HTTP request info.
 */
internal class HttpRequest(
        @JvmField var url: String, @JvmField var method: HttpMethod) {

    var headers: HashMap<String, String>? = null
    var body: String? = null
    var timeout: Int = 0

    var multipartContents: List<AttachmentFile>? = null

    internal class HttpRequestBuilder(
            var url: String?, var urlSuffix: String?, var method: HttpMethod) {

        constructor(url: String?, method: HttpMethod) : this(url, null, method)

        var pathParams: HashMap<String, Any>? = null
        var queryParams: HashMap<String, Any?>? = null
        var headers: HashMap<String, String>? = null
        // Set through setBody below, which Java callers see as body().
        var body: String? = null
            private set
        var timeout: Int = 0
        var multipartContents: MutableList<AttachmentFile>? = null

        @JvmName("body")
        fun setBody(body: String?): HttpRequestBuilder {
            this.body = body
            // A body always brings a JSON Content-Type header. A later addHeader with the same key
            // replaces it.
            addHeader("Content-Type", "application/json; charset=UTF-8")
            return this
        }

        fun addPathParam(key: String, value: Any): HttpRequestBuilder {
            var newParams: HashMap<String, Any>? = pathParams
            if (newParams == null) {
                newParams = HashMap()
            }

            // A repeated key replaces the earlier value.
            newParams[key] = value
            pathParams = newParams
            return this
        }

        fun addQueryParam(key: String, value: Any?): HttpRequestBuilder {
            var newParams: HashMap<String, Any?>? = queryParams ?: HashMap()

            // A null value is kept. buildUrl then writes it as the text "null", because toString()
            // on a null reference gives "null".
            newParams!![key] = value
            queryParams = newParams
            return this
        }

        fun addHeader(key: String, value: String): HttpRequestBuilder {
            var newHeaders: HashMap<String, String>? = headers
            if (newHeaders == null) {
                newHeaders = HashMap()
            }

            newHeaders[key] = value
            headers = newHeaders
            return this
        }

        fun addMultipart(vararg attachments: AttachmentFile): HttpRequestBuilder {
            var newContents: MutableList<AttachmentFile>? = multipartContents
            if (newContents == null) {
                newContents = ArrayList()
            }
            // Parts are appended in call order, so EmailSender's field parts come before its file
            // parts.
            Collections.addAll(newContents, *attachments)
            multipartContents = newContents
            return this
        }

        fun buildUrl(): String {
            // Replace path params first.
            if (pathParams != null) {
                for ((paramKey, value) in pathParams!!) {
                    // Each "{key}" becomes the percent-encoded value.toString(). For example,
                    // "chats/{chatId}" with chatId 42 becomes "chats/42".
                    url = url?.replace(
                            String.format("\\{%s\\}", paramKey).toRegex(),
                            Uri.encode(value.toString()))
                    // The same substitution runs on urlSuffix, so a placeholder may sit in either
                    // part of the URL.
                    urlSuffix = urlSuffix?.replace(
                            String.format("\\{%s\\}", paramKey).toRegex(),
                            Uri.encode(value.toString()))
                }
            }

            val urlBuilder = StringBuilder()
            urlBuilder.append(url)

            // The suffix is joined with no separator, so any "/" between url and suffix must come
            // from one of them.
            if (urlSuffix != null) {
                urlBuilder.append(urlSuffix)
            }

            // These are optional.
            if (queryParams != null) {
                val queryParts = ArrayList<String>(queryParams!!.size)
                // Each key and value is percent-encoded and the pairs are joined with "&". Their
                // order follows HashMap iteration; for example, {in_progress=true} gives
                // "?in_progress=true".
                for ((key, value) in queryParams!!) {
                    queryParts.add(
                            "${Uri.encode(key)}=${Uri.encode(value.toString())}")
                }
                val mkString = queryParts.joinToString("&")
                urlBuilder.append("?" + mkString)
            }

            return urlBuilder.toString()
        }

        fun build(): HttpRequest {
            val request = HttpRequest(buildUrl(), method)
            // toList() copies the parts, so later addMultipart calls on the builder leave this
            // request unchanged.
            request.multipartContents = multipartContents?.toList()
            if (body != null) {
                request.body = body
            }

            if (headers != null) {
                // The header map is handed over, not copied, so the builder and the request share
                // it. A later addHeader on either one changes both.
                request.headers = headers
            }

            // A timeout of 0 or less leaves the request at its default of 0.
            if (timeout > 0) {
                request.timeout = timeout
            }
            return request
        }
    }

    fun addHeader(key: String, value:String) {
        // The map is created on first use, and a repeated key replaces the earlier value.
        val newHeaders: HashMap<String, String> = headers ?: HashMap()
        newHeaders[key] = value
        headers = newHeaders
    }

    override fun toString(): String {
        return "[${method}] ${url}"
    }

}

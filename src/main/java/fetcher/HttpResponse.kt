package fetcher

/**
 * The answer to a model fetch: the HTTP status code and the body bytes.
 */
class HttpResponse(val statusCode: Int, val body: ByteArray) {
    val isSuccess: Boolean get() = statusCode in 200..299
}

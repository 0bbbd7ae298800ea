package co.lorbemex.android

/**
 * Runs on the main thread with one finished request: a 2xx body is parsed into the request's type,
 * any other code is handed on with the server's error message, and the queued callback is told
 * once (then cleared).
 */
internal class ResponseDeliveryTask(
    private val dispatcher: RequestDispatcher,
    private val code: Int,
    private val body: String,
    private val queued: RequestDispatcher.QueuedRequest<*>,
    private val headers: Map<String?, List<String>>?
) : Runnable {

    override fun run() {
        @Suppress("UNCHECKED_CAST")
        val callback = queued.callback as HttpCallback<Any?>? ?: return
        queued.callback = null
        // HTTP header names are case-insensitive (the status line's null name is left out).
        val httpHeaders = HttpHeaders(java.util.TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER).also { map ->
            headers?.forEach { (name, values) -> if (name != null) map[name] = values }
        })
        val response: ApiResponse<Any?> = if (code in 200..299) {
            val parsed: Any? = try {
                if (body.isEmpty()) null else dispatcher.serializer.fromJson(body, queued.requestType)
            } catch (e: Exception) {
                Logger.warning(e, "Failed to parse the response of %s", queued.httpRequest.url)
                null
            }
            ApiResponse(code, body, parsed, httpHeaders)
        } else {
            val error: String? = try {
                dispatcher.serializer.fromJson(body, ErrorResponse::class.java)?.message
            } catch (e: Exception) {
                null
            }
            ApiResponse(code, body, error ?: body, httpHeaders)
        }
        callback.onResponse(queued.httpRequest, response)
    }
}

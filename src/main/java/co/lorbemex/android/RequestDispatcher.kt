/*
 * Queues HTTP requests and sends at most two at a time once AuthManager holds a token. Requests
 * aimed at the configured endpoint get auth headers and a device id. enqueue, completed responses
 * and final failures call processQueue, which requests authentication when no token exists;
 * sending resumes in onAuthTokenReceived. A 401 puts the request back at the front of the queue
 * and invalidates the token, and I/O failures resend the request directly, both within three
 * attempts. onError drains the whole queue, routing auth and network errors to ErrorHandler and
 * other errors to callbacks on the main thread.
 */
package co.lorbemex.android

import android.annotation.SuppressLint
import android.net.Uri
import co.lorbemex.android.api.lib.AuthToken
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayDeque
import java.util.Deque
import java.util.concurrent.atomic.AtomicInteger

internal class RequestDispatcher(private val configuration: UjetConfiguration, val serializer: JsonSerializer,
                                 private val appExecutors: AppExecutors, private val authenticator: AuthManager,
                                 @JvmField val ujetErrorHandler: ErrorHandler) : AuthManager.AuthListener {
    /**
     * Every read or change of the queue happens inside synchronized(queue).
     */
    private val queue: Deque<QueuedRequest<*>>
    /**
     * Counts requests handed to diskIO that have not yet reached onResponse or onFailure.
     */
    private val activeRequests: AtomicInteger

    init {
        queue = ArrayDeque()
        activeRequests = AtomicInteger()

        // Registering here routes token arrival and auth errors to this dispatcher's
        // onAuthTokenReceived and onError.
        authenticator.addListener(this)
    }

    /**
     * Checks the throwable itself and its direct cause; for the cause, only connect and timeout
     * exceptions count.
     */
    fun isNetworkError(e: Throwable): Boolean {
        return e is ConnectException || e is SocketTimeoutException || e is UnknownHostException ||
                e.cause is ConnectException || e.cause is SocketTimeoutException
    }

    fun applyAuthHeaders(token: AuthToken, request: HttpRequest) {
        val url = request.url
        // Requests to other URLs get no headers and keep the placeholder untouched, so the token
        // is attached only to the configured endpoint.
        if (!url.startsWith(configuration.endpointUrl)) {
            return
        }

        request.addHeader("Ujet-Sdk-Version", "0.43.0")

        request.addHeader("Authorization", java.lang.String.format("Bearer %s", token.authToken))

        // The device id placeholder appears URL-encoded in the url and body
        val device_id = Uri.encode("<device_id>")
        // Uri.encode turns the angle brackets into %3C and %3E, so the pattern matches the encoded
        // form; a missing payload or deviceId inserts the text "null".
        request.url = Regex(device_id).replace(request.url, token.payload?.deviceId.toString())
        request.body = request.body?.let { Regex(device_id).replace(it, token.payload?.deviceId.toString()) }
    }

    fun <T> enqueue(httpRequest: HttpRequest, t: Class<T>, callback: HttpCallback<T>?) {
        synchronized(queue) {
            queue.add(QueuedRequest(httpRequest, t, callback))
        }
        Logger.debug("Enqueue http request [%s] %s", httpRequest.method,
                httpRequest.url)
        processQueue()
    }

    fun processQueue() {
        val authToken = authenticator.authToken_
        if (authToken == null) {
            // waiting auth token
            authenticator.authenticate()
            return
        }

        synchronized(queue) {
            // The loop stops once two requests are in flight. The rest wait until a response or a
            // final failure calls processQueue again.
            while (queue.size > 0 && activeRequests.get() < 2) {
                val request = queue.poll()
                request?.let{ q ->
                    send(authToken, q)
                }
            }
        }
    }

    override fun onAuthTokenReceived(authToken: AuthToken) {
        processQueue()
    }

    override fun onError(throwable: Throwable) {
        val e = if (isNetworkError(throwable)) NetworkException() else throwable
        var errorCode = 0

        // Any other throwable keeps errorCode at 0, which sends every queued request to its
        // callback instead of the error handler.
        errorCode = when(e) {
            is AuthFailedError -> UjetErrorCode.AUTHENTICATION_ERROR.errorCode
            is TokenInvalidError -> UjetErrorCode.AUTHENTICATION_JWT_ERROR.errorCode
            is NetworkException -> UjetErrorCode.NETWORK_ERROR.errorCode
            else -> 0
        }

        synchronized(queue) {
            for (request in queue) {
                val callback = request.callback

                // Requests whose url contains "rating" always go to their callback, even on auth
                // or network errors. For the others, a positive code calls handleError once per
                // queued request.
                if (errorCode > 0 && !request.httpRequest.url.contains("rating")) {
                    ujetErrorHandler.handleError(errorCode)
                } else if (callback != null) {
                    appExecutors.mainThread.execute {
                        // Receives the original throwable, not the NetworkException substitute.
                        callback.onFailure(request.httpRequest, throwable)
                        request.callback = null
                    }
                }
            }

            // Queued requests are dropped whether or not they had a callback.
            queue.clear()
        }
    }

    fun send(token: AuthToken, queued: QueuedRequest<*>) {
        val httpRequest = queued.httpRequest
        applyAuthHeaders(token, httpRequest)

        val task = HttpRequestTask(httpRequest, object : HttpCallback2 {
            override fun onResponse(httpRequest: HttpRequest, response: HttpResponse) {
                // Decrementing first frees a slot before processQueue runs below.
                activeRequests.decrementAndGet()

                val code = response.statusCode
                val body = AndroidUtils.readString(response.body)

                // The same request goes back to the front of the queue so it is sent first after
                // reauthentication. The first and second 401 invalidate the token and reprocess
                // the queue; the third returns 3 and fails the whole queue through onError.
                if (code == 401) {
                    synchronized(queue) { queue.addFirst(queued) }
                    Logger.warning("Unauthorized! This request will be ran after authentication")
                    if (queued.incrementAttempts() < 3) {
                        authenticator.invalidateAuthToken()
                        processQueue()
                    } else {
                        onError(AuthFailedError("Failed to authenticate"))
                    }
                } else {
                    Logger.debug("%s %s\n => [%d] %s",
                            httpRequest.method, httpRequest.url, code, body)

                    val returnHeaders = response.headers
                    if (queued.callback != null) {
                        // Delivery runs on the main thread through ResponseDeliveryTask; without a
                        // callback the response is only logged.
                        appExecutors.mainThread.execute(ResponseDeliveryTask(this@RequestDispatcher, code, body, queued, returnHeaders))
                    }
                    processQueue()
                }
            }

            override fun onFailure(httpRequest: HttpRequest, exception: IOException) {
                activeRequests.decrementAndGet()

                // The retry is sent directly with the same token instead of being requeued. It
                // shares the attempt counter with 401 handling, so a request is sent at most three
                // times across both kinds of failure.
                if (queued.incrementAttempts() < 3) {
                    Logger.debug("Retry request [%s] %s", httpRequest.method,
                            httpRequest.url)
                    send(token, queued)
                } else {
                    Logger.debug("Request failed [%s] %s", httpRequest.method,
                            httpRequest.url)
                    appExecutors.mainThread.execute(RequestErrorHandler(this@RequestDispatcher, exception, queued))
                    processQueue()
                }
            }
        })

        // Counted before the task is queued, so the while loop in processQueue sees the slot as
        // taken immediately.
        activeRequests.incrementAndGet()
        appExecutors.diskIO.execute(task)
    }

    internal inner class QueuedRequest<T>(@JvmField val httpRequest: HttpRequest, val requestType: Class<T>,
                                          @JvmField var callback: HttpCallback<T>?) {
        private var attempts: Int = 0

        /**
         * Synchronized so that increments coming from response callbacks on other threads are not
         * lost.
         */
        @Synchronized
        fun incrementAttempts(): Int {
            return ++attempts
        }
    }

    class RequestDispatcherFactory

    companion object {
        val factory: RequestDispatcherFactory = RequestDispatcherFactory()

        @SuppressLint("StaticFieldLeak")
        private var instance: RequestDispatcher? = null

        /**
         * Returns one shared instance, and the arguments of later calls are ignored.
         */
        @JvmStatic
        fun create(configuration: UjetConfiguration, serializer: JsonSerializer,
                   appExecutors: AppExecutors, authenticator: AuthManager, ujetErrorHandler: ErrorHandler): RequestDispatcher {
            if (instance == null) {
                instance = RequestDispatcher(configuration, serializer, appExecutors, authenticator, ujetErrorHandler)
            }

            return instance as RequestDispatcher
        }
    }
}

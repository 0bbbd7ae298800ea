/*
 * Runs RequestErrorHandler directly with a ConnectException for two queued GET requests, through a
 * dispatcher whose ErrorHandler records codes instead of acting on them. "menus" is expected to be
 * reported once to that handler as NETWORK_ERROR without its own onFailure being called, while
 * "calls/7" goes to its onFailure and not to the handler.
 */
package co.lorbemex.android

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.ConnectException

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class RequestErrorHandlerTest {
    private val application get() = RuntimeEnvironment.getApplication()

    @Test
    fun aLostConnectionGoesToTheSdkErrorHandlerButCallsChatsAndRatingsTellTheirCallback() {
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        val codes = mutableListOf<Int>()
        // A subclass whose handleError only records the code; the first two constructor arguments
        // are null.
        val errorHandler = object : ErrorHandler(null, null, application,
            CompanyStore.getInstance(application, JsonSerializer.getInstance())) {
            override fun handleError(errorCode: Int) { codes.add(errorCode) }
        }
        val dispatcher = RequestDispatcher(UjetConfiguration.instance, JsonSerializer.getInstance(),
            Injection.provideAppExecutors(), Injection.getAuthManager(application), errorHandler)
        val failed = mutableListOf<String>()
        for (path in listOf("menus", "calls/7")) {
            val request = HttpRequest.HttpRequestBuilder("http://127.0.0.1:9/api/v2/", path, HttpMethod.Get).build()
            // The callback records the path only when onFailure is called.
            val queued = dispatcher.QueuedRequest(request, String::class.java, object : HttpCallback<String> {
                override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<String>) {}
                override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) { failed.add(path) }
            })
            // run() is called on the test thread, so both outcomes are recorded by the time the
            // loop ends.
            RequestErrorHandler(dispatcher, ConnectException("refused"), queued).run()
        }

        // Exactly one code: only the "menus" request reaches the SDK error handler.
        assertEquals(listOf(UjetErrorCode.NETWORK_ERROR.errorCode), codes)
        assertEquals(listOf("calls/7"), failed)
    }
}

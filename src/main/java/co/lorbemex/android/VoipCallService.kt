/*
 * Serves VoIP calls through three steps: getting a session id, asking the server which VoIP
 * providers are enabled, and creating a call. A session id is reused from cachedSessionId or
 * fetched by running the chooseLanguage task through useCaseHandler. Provider and call requests go
 * through apiManager's runner and answer the caller's listener asynchronously.
 */
package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.data.LocalRepository

internal class VoipCallService(
        val context: Context,
        val ujetContext: ContextPreferences,
        val apiManager: UjetApi,
        val chooseLanguage: ChatTask,
        val useCaseHandler: TaskRunner,
        @JvmField val localRepository: LocalRepository) {

    /**
     * When non-null, getOrFetchSessionId answers from it without running the task.
     */
    var cachedSessionId: String? = null

    /**
     * On a cache miss the task runs with a fresh ChatTaskOutput, and SessionIdCallback receives
     * this service along with the caller's callback.
     */
    fun getOrFetchSessionId(callback: Converter2<String?, Any?>) {
        val sessionId = cachedSessionId
        if (sessionId != null) {
            callback.convert(sessionId)
            return
        }

        useCaseHandler.executeWithCallback(chooseLanguage,
                ChatTask.ChatTaskOutput(),
                SessionIdCallback(this, callback))
    }

    fun fetchVoipProviders(callback: VoipProviderListener) {
        val providersCallback = VoipProvidersCallback(callback)
        // GET calls/voip_providers; the body is parsed as an array of provider names.
        val httpRequest = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "calls/voip_providers", HttpMethod.Get).build()
        apiManager.apiRunner.enqueue(httpRequest, Array<String>::class.java, providersCallback)
    }

    /**
     * Using the given request, an API call is made to create a new call.
     */
    fun createCall(callCreateRequest: CallVerificationRequest, listener: CallCreateListener) {
        Logger.info("Creating call with [%s]", callCreateRequest)

        val callback = HttpCallCallback(this, listener)
        val httpRequest = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "calls", HttpMethod.Post)
                .setBody(apiManager.serializer.toJson(callCreateRequest))
                .build()
        // The same HttpCallCallback is passed in both callback slots of CallInProgressCallback.
        apiManager.apiRunner.enqueue(httpRequest, Call2::class.java,
                CallInProgressCallback(apiManager, callCreateRequest, callback, callback))
    }

    private class VoipProvidersCallback(private val providerListener: VoipProviderListener) : HttpCallback<Array<String>> {

        /**
         * A 200 with a body gives onProviderAvailable, or onNoProviders if
         * VoipProvider.selectAvailableProvider finds none. A missing body or any other status code
         * gives onProvidersError.
         */
        override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<Array<String>>) {
            if (response.code == 200) {
                val body = response.body
                if (body != null) {
                    val voipProvider = VoipProvider.selectAvailableProvider(body)
                    if (voipProvider != null) {
                        providerListener.onProviderAvailable(voipProvider)
                    } else {
                        Logger.warning("No VoIP provider available")
                        providerListener.onNoProviders()
                    }
                } else {
                    Logger.warning("Failed to parse VoIP list body")
                    providerListener.onProvidersError()
                }
            } else {
                Logger.warning("Couldn't get enabled VoIP providers")
                providerListener.onProvidersError()
            }
        }

        /**
         * Transport failures map to the same onProvidersError as bad responses and are not logged
         * here.
         */
        override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
            providerListener.onProvidersError()
        }
    }

    /**
     * Callbacks for createCall.
     */
    interface CallCreateListener {
        fun onCallCreated(call: Call2)
        fun onHttpError(code: Int, message: String?)
        fun onNoContent()
    }

    interface VoipProviderListener {
        fun onProviderAvailable(voipProvider: VoipProvider)
        fun onProvidersError()
        fun onNoProviders()
    }
}

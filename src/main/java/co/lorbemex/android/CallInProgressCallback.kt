/*
 * Handles the response to a call-creation request. When the server's error message says the end
 * user already has a call in progress, it lists the in-progress calls and then posts callRequest
 * to "calls" again, sending that second response to successCallback. Any other response, success
 * included, goes straight to successCallback, and transport failures go to failureCallback. The
 * listed calls are not read: the repost runs on task success and on task failure alike.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

internal class CallInProgressCallback(
        private val apiManager: UjetApi,
        private val callRequest: CallVerificationRequest,
        private val successCallback: HttpCallback<Call2>,
        private val failureCallback: HttpCallback<Call2>) : HttpCallback<Call2> {

    override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<Call2>) {
        val message = response.errorMessage

        // This is an exact string comparison with the response's error message, so any other
        // wording or a null message takes the else branch.
        if ("End user has a call in progress" == message) {
            Logger.info("End user has a call in progress")
            // Look up the calls in progress, then post the call whatever the outcome.
            val taskCallback = object : TaskCallback<Array<Call2>> {

                private fun postCall() {
                    // The api's serializer is cast to JsonSerializer here, so a serializer of
                    // another type throws ClassCastException.
                    val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
                            "calls", HttpMethod.Post)
                            .setBody((apiManager.serializer as JsonSerializer).toJson(callRequest))
                            .build()

                    apiManager.apiRunner.enqueue(request, Call2::class.java, successCallback)
                }

                override fun onTaskSuccess(result: Array<Call2>) {
                    postCall()
                }

                override fun onTaskFailure() {
                    postCall()
                }
            }
            // taskCallback is passed to CallStatusCallback, which is the listener for the GET
            // below, so the repost waits until that lookup reports back.
            val listCallback = CallStatusCallback(apiManager, taskCallback)
            val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "calls", HttpMethod.Get)
                    .addQueryParam("in_progress", true)
                    .addQueryParam("device_id", "<device_id>")
                    .build()
            apiManager.apiRunner.enqueue(request, Array<Call2>::class.java, listCallback)
        } else {
            successCallback.onResponse(httpRequest, response)
        }
    }

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
        failureCallback.onFailure(httpRequest, throwable)
    }
}

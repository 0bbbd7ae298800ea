/*
 * Builds and queues requests against one endpoint URL for chats, calls, menus, communications and
 * analytics events. Nearly every method builds an HttpRequest from a path template, fills its path
 * parameters, optionally serializes a body with the JsonSerializer, and enqueues it on the
 * RequestDispatcher. Each enqueued request names the class its response should be parsed into.
 * Methods that take a TaskCallback wrap it in TaskHttpCallback, so both callback styles share the
 * same request path. postForm differs: it runs an HttpRequestTask directly on the disk executor. A
 * single shared instance is kept in the companion object.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.model.Chat

internal class UjetApi(
    configuration: UjetConfiguration,
    private val appExecutors: AppExecutors,
    @JvmField val serializer: JsonSerializer,
    @JvmField val ujetContext: ContextPreferences,
    @JvmField val apiRunner: RequestDispatcher,
    @JvmField val authenticator: AuthManager
) : UiStateMarker {
    /**
     * Copied at construction, so every request uses the base URL the configuration held at that
     * moment.
     */
    @JvmField val endpointUrl: String = configuration.endpointUrl

    /**
     * Sends the form's fields plus a file to the form's own URL rather than to endpointUrl,
     * bypassing the dispatcher; results reach cb through UploadResponseHandler.
     */
    fun postForm(
        uploadForm: UploadForm, attachmentFile: AttachmentFile,
        cb: TaskCallback<*>
    ) {
        // Each form field becomes a multipart part labelled with the field name and described by
        // its value; for example, key=abc becomes label "key", description "abc".
        val requestBody = uploadForm.fields.map { AttachmentFile(label = it.key, description = it.value) }
        // Field parts are added before the file part, so the file is written last.
        val request = HttpRequest.HttpRequestBuilder(uploadForm.url, HttpMethod.Post)
            .addMultipart(*requestBody.toTypedArray())
            .addMultipart(attachmentFile)
            .apply { timeout = 300000 }
            .build()

        appExecutors.diskIO.execute(HttpRequestTask(request, UploadResponseHandler(cb, uploadForm)))
    }

    fun getChat(chatId: Int, callback: HttpCallback<Chat>) {
        val endpoint = HttpRequest.HttpRequestBuilder(endpointUrl, "chats/{chatId}", HttpMethod.Get)
            .addPathParam("chatId", chatId)
            .build()
        apiRunner.enqueue(endpoint, Chat::class.java, callback)
    }

    /**
     * Adapts the task-style callback to the HTTP-callback overload below.
     */
    fun getCall(callId: Int, callback: TaskCallback<Call2>) {
        getCall(callId, TaskHttpCallback(callback))
    }

    fun getCall(callId: Int, callback: HttpCallback<Call2>) {
        val endpoint = HttpRequest.HttpRequestBuilder(endpointUrl, "calls/{callId}", HttpMethod.Get)
            .addPathParam("callId", callId)
            .build()
        apiRunner.enqueue(endpoint, Call2::class.java, callback)
    }

    fun getWaitTimes(menuId: Int, language: String?, cb: HttpCallback<MenuCounters>) {
        val endpoint = HttpRequest.HttpRequestBuilder(endpointUrl, "menus/{menuId}/wait_times", HttpMethod.Get)
                .addPathParam("menuId", menuId)
                .addQueryParam("lang", language)
                .build()
        apiRunner.enqueue(endpoint, MenuCounters::class.java, cb)
    }

    fun updateCallStatus(
        callId: Int, callStatus: CallStatus, reason: CallEndReason?, message: String?,
        callback: TaskCallback<Call2>
    ) {
        val body = CallRequestBody(callStatus, reason, message)
        // Sends only status, end reason and message, and leaves the request itself to updateCall.
        updateCall(callId, body, TaskHttpCallback(callback))
    }

    fun updateCall(
        callId: Int, callUpdateRequest: CallRequestBody,
        cb: HttpCallback<Call2>
    ) {
        // Uses the same path template as getCall; only the method and the serialized body differ.
        val endpoint = HttpRequest.HttpRequestBuilder(endpointUrl, "calls/{callId}", HttpMethod.Patch)
            .addPathParam("callId", callId)
            .setBody(serializer.toJson(callUpdateRequest))
            .build()
        apiRunner.enqueue(endpoint, Call2::class.java, cb)
    }

    fun updateChatStatus(chatId: Int, status: QueueStatus, callback: TaskCallback<Chat>) {
        // Only status.status is sent, wrapped in a ChatStatusRequest.
        val body = ChatStatusRequest(status.status)
        val endpoint = HttpRequest.HttpRequestBuilder(endpointUrl, "chats/{chatId}", HttpMethod.Patch)
            .addPathParam("chatId", chatId)
            .setBody(serializer.toJson(body))
            .build()
        apiRunner.enqueue(endpoint, Chat::class.java, TaskHttpCallback(callback))
    }

    fun verifyCommunication(
        communicationType: String, commId: Int,
        verifyRequest: VerificationResult,
        callback: HttpCallback<VerificationResponse>
    ) {
        // commType fills the first path segment, so one method serves every communication kind;
        // for example, commType "calls" with commId 42 gives "calls/42/verification".
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/verification", HttpMethod.Post)
                .addPathParam("commType", communicationType)
                .addPathParam("commId", commId)
                .setBody(serializer.toJson(verifyRequest))
                .build()
        apiRunner.enqueue(request, VerificationResponse::class.java, callback)
    }

    /**
     * Rate communication
     *
     * @param communicationType communication type
     * @param commId            communication id
     * @param ratingRequest     rating request
     * @param callback          rating callback
     */
    fun rateCommunication(
            communicationType: String, commId: Int,
            ratingRequest: RatingFeedback,
            callback: HttpCallback<RateResponse>
    ) {
        // Uses PUT, unlike the POST used for verification, on the rating path of the same
        // communication.
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/rating", HttpMethod.Put)
                .addPathParam("commType", communicationType)
                .addPathParam("commId", commId)
                .setBody(serializer.toJson(ratingRequest))
                .build()
        apiRunner.enqueue(request, RateResponse::class.java, callback)
    }

    fun postCustomData(
        communication: SessionInfo,
        body: SignedPayload, cb: TaskCallback<Map<*, *>>
    ) {
        // The path comes from the session's own urlPath and id, so callers pass the session rather
        // than a type string.
        val type = communication.urlPath
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/custom_data", HttpMethod.Post)
            .addPathParam("commType", type)
            .addPathParam("commId", communication.id)
            .setBody(serializer.toJson(body))
            .build()
        apiRunner.enqueue(request, Map::class.java, TaskHttpCallback(cb))
    }

    fun uploadMedia(
        commType: String, commId: Int, mediaType: String,
        cb: TaskCallback<UploadForm>
    ) {
        // Only asks the server for an upload form; the UploadForm it returns is the type postForm
        // takes to send the actual file.
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/{mediaType}/upload", HttpMethod.Post)
            .addPathParam("commType", commType)
            .addPathParam("commId", commId)
            .addPathParam("mediaType", mediaType)
            .build()
        apiRunner.enqueue(request, UploadForm::class.java, TaskHttpCallback(cb))
    }

    fun uploadVideo(
        commType: String,
        commId: Int, path: String, smartActionId: Int,
        cb: TaskCallback<*>
    ) {
        val message = MediaMessage()
        // A zero or negative id leaves smartActionId unset on the message.
        if (smartActionId > 0) {
            message.smartActionId = smartActionId
        }
        val media = MediaMessage.MediaFile()
        media.path = path
        message.video = media
        // mediaType is fixed to "videos" here, and the JSON body carries the file path rather than
        // the file contents.
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/{mediaType}", HttpMethod.Post)
                .addPathParam("commType", commType)
                .addPathParam("commId", commId)
                .addPathParam("mediaType", "videos")
                .setBody(serializer.toJson(message))
                .build()
        // The callback's type argument isn't checked at runtime, so the caller's callback receives
        // a MediaResponse whatever type it was declared with.
        apiRunner.enqueue(request, MediaResponse::class.java, TaskHttpCallback(cb as TaskCallback<MediaResponse>))
    }

    /**
     * Send text message
     * @param communicationType communication type
     * @param commId communication id
     * @param sendTextRequest   text request
     * @param callback callback
     */
    fun sendText(
            communicationType: String, commId: Int,
            sendTextRequest: SmartActionRequest,
            callback: HttpCallback<Map<*, *>>
    ) {
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "{commType}/{commId}/text", HttpMethod.Post)
                .addPathParam("commType", communicationType)
                .addPathParam("commId", commId)
                .setBody(serializer.toJson(sendTextRequest))
                .build()
        apiRunner.enqueue(request, Map::class.java, callback)
    }

    /** Sends a batch of analytics events; the callback gets the id the server gave the batch. */
    fun sendEvents(events: DeflectedEventHolder, callback: ResultCallback<String>) {
        val request = HttpRequest.HttpRequestBuilder(endpointUrl, "events", HttpMethod.Post)
            .setBody(serializer.toJson(events))
            .build()
        apiRunner.enqueue(request, Map::class.java, TaskHttpCallback(object : TaskCallback<Map<*, *>> {
            // The response is read as a plain map, so a missing "sid" key passes null to
            // onSuccess.
            override fun onTaskSuccess(result: Map<*, *>) = callback.onSuccess(result["sid"] as String?)
            override fun onTaskFailure() = callback.onError()
        }))
    }

    companion object {
        lateinit var instance: UjetApi
            private set

        /**
         * Returns the stored instance once one exists, so only the first call's configuration and
         * collaborators take effect and later arguments are ignored.
         */
        fun getInstance(
            configuration: UjetConfiguration,
            appExecutors: AppExecutors,
            serializer: JsonSerializer,
            ujetContext: ContextPreferences,
            apiRunner: RequestDispatcher,
            authenticator: AuthManager
        ): UjetApi =
            if (Companion::instance.isInitialized) instance else UjetApi(
                configuration,
                appExecutors,
                serializer,
                ujetContext,
                apiRunner,
                authenticator
            ).also { instance = it }
    }
}

/*
 * Reports smart action progress to the server and keeps the local smart action objects in step.
 * updateSmartActionStatus picks the route: a PUT for an ongoing in-session agent request, or a
 * pre-session POST through sendPreSessionStatus. Both routes need an ongoing communication in
 * LocalRepository for its urlPath and id. The pre-session body takes its timestamps from the
 * ProviderRegistry object that matches the type string. setSmartActionStatus changes only local
 * state and tells SmartActionsManager to refresh.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Sends a PUT with no body to mark the smart action as received. Only 200 and 204 count as
 * success. All outcomes are just logged, with no retry and nothing reported back to the caller.
 */
internal fun notifySmartActionReceived(apiManager: UjetApi, communicationType: String, commId: Int, smartActionId: Int) {
    val callback = object : HttpCallback<Map<*, *>> {
        override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<Map<*, *>>) {
            val code = response.code
            if (code == 200 || code == 204) {
                Logger.info("Notified smart action received request")
            } else {
                Logger.warning("Failed to notify smart action received request with code : %d", code)
            }
        }

        override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
            Logger.error(throwable, "Notifying smart action received request failed")
        }
    }

    val httpRequest = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
            "{commType}/{commId}/smart_actions/{smartActionId}/notified", HttpMethod.Put)
            .addPathParam("commType", communicationType)
            .addPathParam("commId", commId)
            .addPathParam("smartActionId", smartActionId)
            .build()
    apiManager.apiRunner.enqueue(httpRequest, Map::class.java, callback)
}

/**
 * Builds a new SimpleDateFormat on every call, because that class is not thread-safe. The result
 * is UTC to the second with a literal Z suffix, and Locale.ENGLISH keeps the digits ASCII.
 */
fun currentUtcTimestamp(): String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
    simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

    return simpleDateFormat.format(Date())
}

/**
 * The type argument is used only on the pre-session route. If an agent request is ongoing but no
 * communication is, nothing is sent.
 */
internal fun updateSmartActionStatus(apiManager: UjetApi, localRepository: LocalRepository, type: String?, status: String) {
    if (localRepository.isOngoingSmartActionAgentRequest()) {
        val ongoingCommunication = localRepository.getOngoingCommunication()
        if (ongoingCommunication != null) {
            val commTitle = ongoingCommunication.urlPath
            val commId = ongoingCommunication.id
            // The smart action id comes from the repository, not from the caller.
            val smartActionId = localRepository.ongoingSmartActionId

            val inSessionStatusRequest = InSessionStatusRequest(status)
            val callback = SmartActionStatusCallback()
            val httpRequest = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
                    "{commType}/{commId}/smart_actions/{smartActionId}", HttpMethod.Put)
                    .addPathParam("commType", commTitle)
                    .addPathParam("commId", commId)
                    .addPathParam("smartActionId", smartActionId)
                    .setBody(apiManager.serializer.toJson(inSessionStatusRequest))
                    .build()
            apiManager.apiRunner.enqueue(httpRequest, Map::class.java, callback)
        }
    } else {
        // The pre-session route from here always reports position 0.
        sendPreSessionStatus(apiManager, localRepository, type, status, 0)
    }
}

/**
 * Sends nothing when there is no ongoing communication, when type is null or not one of the four
 * names, or when that object's notifiedAt is null.
 */
internal fun sendPreSessionStatus(apiManager: UjetApi, localRepository: LocalRepository, type: String?, status: String, position: Int) {
    val ongoingCommunication = localRepository.getOngoingCommunication()
    if (ongoingCommunication != null) {
        val commTitle = ongoingCommunication.urlPath
        val commId = ongoingCommunication.id

        val presenceStartedAt = when (type) {
            "text" -> ProviderRegistry.get(TextAttachment::class.java).notifiedAt
            "photo" -> ProviderRegistry.get(PhotoAttachment::class.java).notifiedAt
            "video" -> ProviderRegistry.get(VideoAttachmentsMessage::class.java).notifiedAt
            "verification" -> ProviderRegistry.get(VerificationCache::class.java).notifiedAt
            else -> null
        }

        if (type != null && presenceStartedAt != null) {
            val presenceEndedAt = when (type) {
                "text" -> ProviderRegistry.get(TextAttachment::class.java).endedAt
                "photo" -> ProviderRegistry.get(PhotoAttachment::class.java).endedAt
                "video" -> ProviderRegistry.get(VideoAttachmentsMessage::class.java).endedAt
                "verification" -> ProviderRegistry.get(VerificationCache::class.java).endedAt
                else -> null
            }

            // shouldRender is true while SmartActionsManager is not yet initialized.
            val shouldRender = !SmartActionsManager.initialized

            val preSession = PreSession().apply {
                val preSessionData = SmartActionData(type, presenceStartedAt, presenceEndedAt, shouldRender, position, status)
                this.preSessionData = preSessionData
            }

            val callback = SmartActionStatusCallback()
            val httpRequest = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
                    "{commType}/{commId}/pre_session_smart_action", HttpMethod.Post)
                    .addPathParam("commType", commTitle)
                    .addPathParam("commId", commId)
                    .setBody(apiManager.serializer.toJson(preSession))
                    .build()
            apiManager.apiRunner.enqueue(httpRequest, Map::class.java, callback)
        }

    }

}

/**
 * Sets status on the shared registry object for the type and refreshes it. An unknown type string
 * does nothing.
 */
fun setSmartActionStatus(type: String, status: String) {
    when (type) {
        "text" -> {
            val textAttachment = ProviderRegistry.get(TextAttachment::class.java).apply { this.status = status }
            SmartActionsManager.INSTANCE.refreshAction(textAttachment)
        }
        "photo" -> {
            val photoAttachment = ProviderRegistry.get(PhotoAttachment::class.java).apply { this.status = status }
            SmartActionsManager.INSTANCE.refreshAction(photoAttachment)
        }
        "video" -> {
            val videoAttachment = ProviderRegistry.get(VideoAttachmentsMessage::class.java).apply { this.status = status }
            SmartActionsManager.INSTANCE.refreshAction(videoAttachment)
        }
        "verification" -> {
            val verificationCache = ProviderRegistry.get(VerificationCache::class.java).apply { this.status = status }
            SmartActionsManager.INSTANCE.refreshAction(verificationCache)
        }
    }
}

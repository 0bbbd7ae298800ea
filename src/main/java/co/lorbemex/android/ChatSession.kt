/*
 * Holds the current chat, refreshes it through UjetApi and passes changes to a
 * ChatSessionListener. schedulePoll posts a single delayed runnable, guarded by isPolling. The
 * runnable fetches the chat and schedules the next poll while a chat exists, the session is in the
 * foreground and it is not paused. updateChat accepts only responses whose id matches the current
 * chat, so a reply for a replaced chat is dropped. fetchVirtualAgentSettings is a separate one-off
 * request whose result goes to the listener.
 */
package co.lorbemex.android

import co.lorbemex.android.data.model.Chat

internal class ChatSession(val apiManager: UjetApi, val chatFactory: ChatController) {

    interface ChatSessionListener {
        fun onChatReset()
        fun onChatLoaded(chat: Chat)
        fun onChatUpdated(chat: Chat)
        fun onChatEnded(chat: Chat)
        fun onChatCleared()
        fun onVirtualAgentError(message: String, errorCode: Int, errorBody: String)
        fun onVirtualAgentSettings(settings: ChatConfig?)
    }

    /**
     * Current chat.
     */
    @JvmField var chat: Chat? = null

    @JvmField var listener: ChatSessionListener? = null
    var isForeground = false
    var isPaused = false
    private var isPolling = false
    @JvmField var retryCount = 0

    /**
     * Clears isForeground first so any pending poll stops. The listener gets the chat before it is
     * set to null.
     */
    fun endSession() {
        isForeground = false
        if (chat != null) {
            listener?.onChatEnded(chat!!)
            chat = null
        }
    }

    fun refreshChat() {
        // Does nothing without a current chat. A non-200 or empty reply is only logged.
        val chat = this.chat ?: return
        val chatId = chat.id
        apiManager.getChat(chatId, object : HttpCallback<Chat> {

            override fun onResponse(r: HttpRequest, response: ApiResponse<Chat>) {
                val chat = response.body
                if (response.code == 200 && chat != null) {
                    updateChat(this@ChatSession, chat)
                } else {
                    Logger.warning("Failed to refresh chat %d", chatId)
                }
            }

            override fun onFailure(r: HttpRequest, throwable: Throwable) {
                Logger.warning(throwable, "Failed to refresh chat %d", chatId)
            }

        })
    }

    /**
     * Any one of these conditions stops polling. shouldPoll checks the same three again later.
     */
    fun schedulePoll() {
        if (chat == null || !isForeground || isPaused) {
            return
        }

        // The flag allows at most one pending runnable, so repeated calls do not stack polls.
        if (!isPolling) {
            // Checks the conditions again when it runs, since the chat may have ended or been
            // paused during the delay.
            val runnable = Runnable {
                if (shouldPoll(this@ChatSession)) {
                    val chat = this@ChatSession.chat
                    if (chat != null) {
                        apiManager.getChat(chat.id, object : HttpCallback<Chat> {

                            override fun onResponse(r: HttpRequest, response: ApiResponse<Chat>) {
                                // The flag is cleared before schedulePoll, otherwise the next
                                // schedule would be skipped.
                                isPolling = false
                                if (shouldPoll(this@ChatSession)) {
                                    val chat = response.body
                                    if (response.code == 200 && chat != null) {
                                        updateChat(this@ChatSession, chat)
                                    }
                                    schedulePoll()
                                }
                            }

                            override fun onFailure(r: HttpRequest, throwable: Throwable) {
                                isPolling = false
                                if (shouldPoll(this@ChatSession)) {
                                    schedulePoll()
                                }
                            }

                        })

                        // isPolling stays true until the HTTP callback clears it.
                        return@Runnable
                    }
                }

                // Reached when polling no longer applies. Clearing the flag lets a later
                // schedulePoll start again.
                isPolling = false
            }

            // It's usually not necessary to refresh chat for every 30 seconds
            // but we must refresh a chat for every 5 seconds when it is in the queued state
            val delayMillis = if (chat != null && chat!!.status != QueueStatus.Queued) 30000L else 5000L

            // Example: a Queued chat polls after 5000 ms, and any other status after 30000 ms.
            AndroidUtils.runDelayed(runnable, delayMillis)
            isPolling = true
        }
    }

    /**
     * The listener gets null when the reply has no body. On a transport failure it is not called
     * at all.
     */
    fun fetchVirtualAgentSettings(menuId: Int, language: String?) {
        val callback = object : HttpCallback<ChatConfig> {
            override fun onResponse(request: HttpRequest, response: ApiResponse<ChatConfig>) {
                val settings = response.body
                if (settings == null) {
                    Logger.warning("Failed to get virtual agent settings for menu %d and language \"%s\": %s", menuId, language, response.rawBody)
                }

                listener?.onVirtualAgentSettings(settings)
            }

            override fun onFailure(request: HttpRequest, throwable: Throwable) {
                Logger.warning(throwable, "Failed to get virtual agent settings for menu %d and language \"%s\"",
                    menuId, language)
            }
        }

        // Builds a GET request. For example, menuId 7 with language "en" gives
        // menus/7/virtual_agent_settings with lang=en.
        val request: HttpRequest = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
                "menus/{menuId}/virtual_agent_settings", HttpMethod.Get)
            .addPathParam("menuId", menuId)
            .addQueryParam("lang", language)
            .build()

        apiManager.apiRunner.enqueue(request, ChatConfig::class.java, callback)
    }

    companion object {
        private fun shouldPoll(chatSession: ChatSession): Boolean {
            return chatSession.chat != null && chatSession.isForeground && !chatSession.isPaused
        }

        private fun updateChat(chatSession: ChatSession, chat: Chat) {
            // A null current chat never matches, so nothing is updated after endSession.
            if (chatSession.chat?.id == chat.id) {
                chatSession.chat = chat
                chatSession.listener?.onChatUpdated(chat)
            }
        }
    }
}

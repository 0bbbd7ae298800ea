/*
 * Starts a chat for a menu by running the chooseLanguage task through the TaskRunner, chaining
 * callbacks so that chat creation follows the language step. ChatListener tells callers whether
 * the chat opened, was dismissed or failed.
 */
package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat

internal class ChatController(
    private val context: Context,
    @JvmField val ujetContext: ContextPreferences,
    @JvmField val apiManager: UjetApi,
    private val chooseLanguage: ChatTask,
    private val useCaseHandler: TaskRunner,
    private val localRepository: LocalRepository,
) {

    @JvmField var language: String? = null

    /**
     * Chooses the chat's language (LanguageCallback stores it here), then creates the chat for the
     * menu through CreateChatAction; the listener hears the outcome.
     */
    @Suppress("UNCHECKED_CAST")
    fun createChat(menuId: Int, verifiable: Boolean, listener: ChatListener) {
        // The callback is built with Any type arguments, so the cast to the task's input callback
        // type is unchecked, and the Suppress annotation hides that warning.
        useCaseHandler.executeWithCallback(
            chooseLanguage, ChatTask.ChatTaskOutput(),
            LanguageCallback(this, CreateChatAction<Any, Any>(this, menuId, verifiable, listener))
                as UseCase.UseCaseCallback<ChatTask.ChatTaskInput>
        )
    }

    interface ChatListener {
        fun onChatOpened(chat: Chat?)
        fun onDismissed()
        fun onError(type: Int, errorMessage: String)
    }
}

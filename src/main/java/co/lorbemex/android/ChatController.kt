package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat

class ChatController(
    private val context: Context,
    private val ujetContext: ContextPreferences,
    private val apiManager: UjetApi,
    private val chooseLanguage: ChatTask,
    private val useCaseHandler: TaskRunner,
    private val localRepository: LocalRepository,
) {

    /**
     * This is null until set, so no language is chosen at construction.
     */
    private var languageCode: String? = null

    /**
     * onError carries an integer type code alongside the message.
     */
    internal interface ChatListener {
        fun onChatOpened(chat: Chat?)
        fun onDismissed()
        fun onError(type: Int, errorMessage: String)
    }
}

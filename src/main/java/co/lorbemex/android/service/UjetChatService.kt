package co.lorbemex.android.service

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.os.Handler
import android.os.Looper
import co.lorbemex.android.AgentManager
import co.lorbemex.android.ChatActionListener
import co.lorbemex.android.ChatMessageList
import co.lorbemex.android.PhotoUploader
import co.lorbemex.android.SmartActionDelegate
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.BaseCommunicationService
import co.lorbemex.android.BaseMessage
import co.lorbemex.android.CallConfigHolder
import co.lorbemex.android.ChatConfig
import co.lorbemex.android.ChatController
import co.lorbemex.android.ChatCreateCallback
import co.lorbemex.android.ChatMessageFactory
import co.lorbemex.android.ChatNotificationChannel
import co.lorbemex.android.ChatScreen3
import co.lorbemex.android.ChatSession
import co.lorbemex.android.ChatTask
import co.lorbemex.android.Counter
import co.lorbemex.android.Credentials
import co.lorbemex.android.Injection
import co.lorbemex.android.JsonSerializer
import co.lorbemex.android.Logger
import co.lorbemex.android.MediaRequestType
import co.lorbemex.android.PushNotificationReceiver
import co.lorbemex.android.QueueStatus
import co.lorbemex.android.ServerMessage
import co.lorbemex.android.SessionTracker
import co.lorbemex.android.TwilioChatClient
import co.lorbemex.android.ViewCallbacks
import co.lorbemex.android.notifySmartActionReceived
import co.lorbemex.android.data.chat.message.base.ChatMessage
import co.lorbemex.android.data.model.Chat
import java.util.Date

/**
 * Runs while a chat session is active (Ujet.getStatus reports it): creates the chat for the chosen
 * menu, keeps it polled (ChatSession), carries its messages on the chat's conversation
 * (TwilioChatClient, once the chat_channel_created push names it) and posts them as chat
 * notifications. Ends itself when the session is ended (Ujet.disconnect) or the SDK is closed.
 */
class UjetChatService : BaseCommunicationService(), ChatSession.ChatSessionListener, ChatScreen3,
    PushNotificationReceiver.PushListener {

    /** Parses the chat pushes that NotificationDispatcher hands on while this service runs. */
    val pushReceiver = PushNotificationReceiver()

    internal var chatSession: ChatSession? = null
    internal var chatConnection: ViewCallbacks? = null
    var notificationHelper: ChatNotificationChannel? = null
    val messageIdGenerator = Counter()

    /** The agents on the chat's conversation, by identity. */
    internal val agentManager = AgentManager()

    /** Turns what the conversation carries into the chat's messages, once the chat is created. */
    internal var messageFactory: ChatMessageFactory? = null

    /** The chat's messages, oldest first, as the chat screen lists them. */
    val chatProvider = ChatMessageList()
    val messages: MutableList<ChatMessage> get() = chatProvider.chatMessages

    /** The chat screen's presenter while the screen is bound. */
    var chatListener: ChatActionListener? = null

    /** Uploads the end user's attachments for the chat. */
    var mediaUploader: PhotoUploader? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The end user's identity on the conversation, from the chat token. */
    var identity: String? = null

    /** The chat's settings for the virtual agent, once read. */
    var chatConfig: ChatConfig? = null

    /** The chat as last loaded or refreshed, to tell what the next refresh changed. */
    private var lastChat: Chat? = null

    val localRepository get() = repository

    override fun onCreate() {
        super.onCreate()
        pushReceiver.listener = this
        LocalBroadcastManager.getInstance(this).registerReceiver(
            pushReceiver.receiver,
            IntentFilter("co.lorbemex.broadcast.chat.push")
        )
        notificationHelper = ChatNotificationChannel(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val menuId = intent?.getIntExtra(EXTRA_MENU_ID, 0) ?: 0
        if (chatSession == null && menuId > 0) {
            val controller = ChatController(
                this, notifier, sessionManager,
                ChatTask(Injection.provideLanguageManager(this)), Injection.provideUseCaseHandler(), repository
            )
            val session = ChatSession(sessionManager, controller)
            session.listener = this
            session.isForeground = true
            chatSession = session
            messageFactory = ChatMessageFactory(
                this, JsonSerializer.getInstance(), Injection.provideUploadRepository(this),
                Injection.getContextPreferences(this), agentManager, session, messageIdGenerator
            )
            mediaUploader = PhotoUploader(Injection.provideApiManager(this), Injection.provideUploadRepository(this))
            controller.createChat(menuId, false, ChatCreateCallback(session, menuId))
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver.receiver)
        chatConnection?.show()
        chatConnection = null
        chatSession?.endSession()
        super.onDestroy()
    }

    /** Adds the end user's message to the chat and sends it on the conversation. */
    fun sendMessage(message: BaseMessage) {
        if (messages.none { it === message }) {
            addMessages(arrayOf(message))
        }
        chatConnection?.bindState(message)
    }

    /** Adds messages to the chat; the bound screen redraws its list and hears of them. */
    fun addMessages(chatMessages: Array<ChatMessage>) {
        synchronized(chatProvider) {
            chatMessages.forEach { chatProvider.addMessage(it) }
        }
        mainHandler.post {
            chatProvider.listener?.dismiss()
            chatListener?.onMessagesReceived(*chatMessages)
        }
    }

    /** Hands the session's chat, and the virtual-agent settings once read, to the bound screen. */
    fun bindChat(chat: Chat) {
        chatListener?.onChatLoaded(chat)
        chatConfig?.let { chatListener?.onChatConfigured(it, chat) }
    }

    /** Ends the chat on the conversation and stops polling it. */
    fun stopChat() {
        repository.setChat(null)
        chatConnection?.show()
        chatConnection = null
        chatSession?.endSession()
        stopSelf()
    }

    override fun onEndCommunication() {
        // Tells the host that asked through Ujet.disconnect that the session is over.
        val callback = AndroidUtils.responseCallback
        AndroidUtils.responseCallback = null
        callback?.onResponse()
        stopChat()
    }

    override fun onCloseSdk() {
        stopChat()
    }

    // ChatSession.ChatSessionListener

    override fun onChatReset() {}

    override fun onChatLoaded(chat: Chat) {
        Logger.debug("Chat %d created", chat.id)
        // The ongoing communication that smart actions answer to.
        repository.setChat(chat)
        SmartActionDelegate.sendPreSessionMedia(this)
        SessionTracker.getInstance().communicationSessionStarted(CallConfigHolder(null, null, null, null, 0, 0, null, null, null))
        lastChat = chat
        mainHandler.post { chatListener?.onChatLoaded(chat) }
    }

    override fun onChatUpdated(chat: Chat) {
        val previous = lastChat
        lastChat = chat
        val agent = agentManager.resolveCommunicationAgent(chat)
        mainHandler.post {
            chatListener?.onChatStatusChanged(chat)
            when {
                // In the same state, a chat handed to another agent (a transfer) shows its new agent.
                chat.status == previous?.status && chat.isTimedOut == previous?.isTimedOut ->
                    if (chat.agent?.id != previous?.agent?.id) chatListener?.onChatAgentUpdated(chat, agent)
                // A chat the agent finished, or one that timed out, ends on the screen.
                chat.status == QueueStatus.Finished || chat.isTimedOut -> chatListener?.applyChatState(chat, agent)
                chat.status == QueueStatus.Assigned || chat.status == QueueStatus.VaAssigned ->
                    chatListener?.onChatAgentAssigned(chat, agent)
            }
        }
    }

    /** The ended chat waits for its rating (the chat screen opens the rating screen when the server's CSAT setting allows). */
    override fun onChatEnded(chat: Chat) {
        repository.rateRepository.saveChatRating(chat, true)
    }

    override fun onChatCleared() {}

    override fun onVirtualAgentError(message: String, errorCode: Int, errorBody: String) {
        Logger.warning("%s: [%d] %s", message, errorCode, errorBody)
    }

    override fun onVirtualAgentSettings(settings: ChatConfig?) {
        chatConfig = settings
        val chat = chatSession?.chat ?: return
        settings?.let { mainHandler.post { chatListener?.onChatConfigured(it, chat) } }
    }

    // PushNotificationReceiver.PushListener

    override fun onChannelCreated(chatId: Int, channelSid: String?) {
        val chat = chatSession?.chat ?: return
        if (chat.id != chatId || channelSid == null || chatConnection != null) return
        val client = TwilioChatClient(this, sessionManager, chatId, chat.device?.deviceId ?: 0, channelSid)
        client.bindView(this)
        chatConnection = client
        client.reconnect()
    }

    override fun onChatTransferred(chatId: Int, agentId: Int) {
        chatSession?.refreshChat()
    }

    override fun onCustomMessage(chatId: Int, message: String?) {}

    override fun onChatDismissedPush(chatId: Int, message: String?) {
        chatSession?.refreshChat()
    }

    override fun onChatAssignedPush(chatId: Int, message: String?) {
        chatSession?.refreshChat()
    }

    override fun onChatMessageSent(chatId: Int, message: String?) {
        message?.let { chatListener?.onMessageSent(it) }
    }

    override fun onChatEndedPush(chatId: Int, message: String?) {
        chatSession?.refreshChat()
    }

    override fun onSmartActionPushed(chatId: Int, smartActionId: Int, type: MediaRequestType?, message: String?) {
        // The agent's request is acknowledged and is the chat's ongoing smart action; the chat screen performs it.
        notifySmartActionReceived(sessionManager, "chats", chatId, smartActionId)
        repository.setOngoingSmartAction(smartActionId, type, true)
        type?.let { chatListener?.onSmartActionRequested(it) }
    }

    // ChatScreen3: what the conversation reports

    override fun clearMessages() {}

    override fun addMessage(chatMessage: ChatMessage) {
        // A message the conversation refused is shown as not delivered.
        Logger.warning("Message %d was not sent", chatMessage.localId)
    }

    override fun onSendFailed(code: Int, message: String?) {
        chatListener?.onSendFailed(code, message)
    }

    override fun updateMessage(chatMessage: ChatMessage, text: String) {
        // The conversation took the message under this sid.
        chatMessage.sid = text
    }

    override fun showAttachment(credentials: Credentials) {
        identity = credentials.identity
        messageFactory?.endUserId = credentials.identity
    }

    override fun showTitle(title: String) {}

    override fun addSystemMessage(sid: String, name: String, text: String, timestamp: Date, localId: Long) {
        // Own messages come back from the conversation too; they are in the list already.
        if (text == identity) return
        val factory = messageFactory ?: return
        val message = JsonSerializer.getInstance().fromJson(name, ServerMessage::class.java) ?: return
        val received = when (message.type) {
            "text" -> factory.createTextMessage(sid, timestamp, text, message, localId)
            "photo" -> factory.createImageMessage(sid, timestamp, text, message, localId)
            "video" -> factory.createVideoMessage(sid, timestamp, text, message, localId)
            "document" -> factory.createDocumentMessage(sid, timestamp, text, message, localId)
            "buttons" -> factory.createButtonsMessage(sid, timestamp, message, localId)
            "options" -> factory.createOptionsMessage(sid, timestamp, message, localId)
            "event" -> factory.createEventMessage(sid, timestamp, text, message, localId).filterNotNull()
            "greeting" -> factory.createGreetingMessage(sid, timestamp, message, localId)
            else -> null
        } ?: return
        addMessages(received.toTypedArray())
        notificationHelper?.notifyMessage(message.content)
    }

    override fun setTyping(typing: Boolean) {}

    override fun scrollToBottom() {}

    override fun showBanner(text: String) {}

    override fun hideKeyboard() {}

    override fun showAgentName(name: String) {}

    /** A participant joined the conversation: anyone but the end user is the chat's agent. */
    override fun setStatus(status: String) {
        val chat = chatSession?.chat ?: return
        if (status != identity) chatListener?.onAgentJoined(chat, agentManager.resolveCommunicationAgent(chat))
    }

    override fun showNotice(text: String) {}

    companion object {
        private const val EXTRA_MENU_ID = "menu_id"

        /** Starts the chat for the menu and opens its screen. */
        @JvmStatic
        fun start(context: Context, menuId: Int) {
            context.startService(Intent(context, UjetChatService::class.java).putExtra(EXTRA_MENU_ID, menuId))
            UjetChatActivity.start(context)
        }
    }
}

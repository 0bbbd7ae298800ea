/*
 * Robolectric tests of UjetChatService's chat flow against SdkTestServer, which plays both the SDK
 * backend and the conversation service. startChat starts the service the way the channel screens
 * do and waits for the chat the server creates. passMillis moves the main looper's fake clock on
 * in short steps, pausing in real time so background requests can be answered, and stops early
 * once done is true. polls counts one chat's status requests in the server's log, which times the
 * service's polling. Each test ends with onDestroy.
 */
package co.lorbemex.android.service

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import co.lorbemex.android.AgentChatMessage
import co.lorbemex.android.AgentTextMessage
import co.lorbemex.android.BroadcastIntents
import co.lorbemex.android.ButtonsMessage
import co.lorbemex.android.ChatActionListener
import co.lorbemex.android.ContinueChatOption
import co.lorbemex.android.TitledError
import co.lorbemex.android.QueueStatus
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.TwilioChatClient
import co.lorbemex.android.Ujet
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class UjetChatServiceChatTest {
    /**
     * A getter, so every read fetches the running test's application rather than one captured when
     * the instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = SdkTestServer.server

    /** Starts the chat service for a menu as the channel screens do, and waits for the created chat. */
    private fun startChat(menuId: Int): UjetChatService {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        UjetChatService.start(app, menuId)
        val intent: Intent = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(UjetChatService::class.java, intent).create().startCommand(0, 1).get()
        // The chat is filled in only after the server answers the create request, so the wait ends
        // once it is there.
        SdkTestServer.runUntil { service.chatSession?.chat != null }
        return service
    }

    /** Lets the main thread's clock run on by the given time, letting requests finish in between. */
    private fun passMillis(millis: Long, done: () -> Boolean = { false }) {
        var left = millis
        while (left > 0 && !done()) {
            // Example: passMillis(4900) runs nineteen 250 ms steps (4750 ms) and then one of 150
            // ms.
            val step = minOf(left, 250L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
            Thread.sleep(20)
        }
        SdkTestServer.runUntil(done)
    }

    /**
     * An exact match on the method and path, so only this chat's plain GET is counted and no other
     * request to the server.
     */
    private fun polls(chatId: Int) = server.requests.count { it == "GET /api/v2/chats/$chatId" }

    @Test
    fun aStartedChatIsCreatedAndCarriesMessagesBothWaysOnItsConversation() {
        val service = startChat(1)
        val chat = service.chatSession!!.chat!!
        assertEquals(QueueStatus.Queued, chat.status)
        assertEquals(1, server.chats.getValue(chat.id).menuId)

        // An agent takes the chat; the server's push names the conversation.
        val sid = server.assignAgent(chat.id, "Ana")
        // The server's latest push for this chat is copied key by key into a Bundle, the same
        // shape a real push broadcast carries.
        BroadcastIntents.sendChatPush(app, Bundle().apply { server.pushes.last { it["chat_id"] == "${chat.id}" }.forEach { putString(it.key, it.value) } })
        val client = { service.chatConnection as TwilioChatClient? }
        // Waits up to 3 s of fake time, until the Twilio client has joined the named conversation
        // and is enabled.
        passMillis(3000) { client()?.conversation != null && client()!!.isEnabled() }

        // The id comes from the service's own counter, so it does not clash with ids the service
        // gives out.
        service.sendMessage(AgentTextMessage(service.messageIdGenerator.counter.incrementAndGet(), Date(), "my card was charged twice"))
        val conversation = server.conversations.getValue(sid)
        SdkTestServer.runUntil { conversation.messages.isNotEmpty() }
        val sent = conversation.messages.single()
        assertEquals(service.identity, sent.getString("author"))
        // The body on the conversation is a JSON object whose "content" holds the text.
        assertEquals("my card was charged twice", JSONObject(sent.getString("body")).getString("content"))

        server.agentSays(sid, "Let me look into it")
        passMillis(5000) { service.messages.any { it is AgentChatMessage } }
        val received = service.messages.filterIsInstance<AgentChatMessage>().single()
        assertEquals("Let me look into it", received.senderId)
        // Two messages: the one sent above and the agent's reply.
        assertEquals(2, service.messages.size)

        // Quick replies come as buttons, each its own JSON; the one the app can't read is dropped.
        server.agentSends(sid, JSONObject().put("type", "buttons").put("title", "Anything else?").put("buttons", JSONArray()
            .put(JSONObject().put("title", "No, thanks").put("action", "quick_reply").toString())
            .put(JSONObject().put("title", "A person, please").put("action", "escalation").toString())
            .put(JSONObject().put("title", "?").put("action", "dance").toString())))
        passMillis(5000) { service.messages.any { it is ButtonsMessage } }
        val buttons = service.messages.filterIsInstance<ButtonsMessage>().single().participants!!
        // Of the three buttons, the one with the "dance" action is missing, and the other two keep
        // their order.
        assertEquals(listOf("No, thanks", "A person, please"), buttons.map { it.title })
        // A quick_reply button becomes a TitledError and an escalation becomes a
        // ContinueChatOption.
        assertTrue(buttons[0] is TitledError && buttons[1] is ContinueChatOption)
        service.onDestroy()
    }

    @Test
    fun theBoundChatScreenHearsOfTheAgentsMessagesAndListsThem() {
        val service = startChat(3)
        val heard = mutableListOf<String>()
        // The proxy records the name of every listener method called on it. Boolean methods get
        // false and all others get null, so no real screen is needed.
        service.chatListener = Proxy.newProxyInstance(
            ChatActionListener::class.java.classLoader, arrayOf(ChatActionListener::class.java)
        ) { _, method, _ -> heard.add(method.name); if (method.returnType == java.lang.Boolean.TYPE) false else null } as ChatActionListener
        var redraws = 0
        // Counts every change the provider reports; at least one is expected once the agent's
        // message arrives.
        service.chatProvider.addListener { redraws++ }

        val chatId = service.chatSession!!.chat!!.id
        val sid = server.assignAgent(chatId, "Ana")
        BroadcastIntents.sendChatPush(app, Bundle().apply { server.pushes.last { it["chat_id"] == "$chatId" }.forEach { putString(it.key, it.value) } })
        val client = { service.chatConnection as TwilioChatClient? }
        passMillis(3000) { client()?.conversation != null && client()!!.isEnabled() }
        server.agentSays(sid, "Hello, I am Ana")
        passMillis(5000) { "onMessagesReceived" in heard }

        // Item 0 is the agent's message, the only one in this chat.
        assertEquals("Hello, I am Ana", (service.chatProvider.getItem(0) as AgentChatMessage).senderId)
        assertTrue(redraws > 0)
        service.onDestroy()
    }

    @Test
    fun aQueuedChatIsPolledEveryFiveSecondsAndAnAssignedOneEveryThirty() {
        val service = startChat(2)
        val id = service.chatSession!!.chat!!.id

        // Timeline: nothing is polled in the first 4.9 s of the queued chat, and the first poll
        // comes by about 5.1 s.
        passMillis(4900)
        assertEquals(0, polls(id))
        passMillis(200) { polls(id) == 1 }
        assertEquals(1, polls(id))

        server.assignAgent(id, "Ben")
        // The poll after the agent is assigned is the one that sees the Assigned status, which
        // makes it the second poll.
        passMillis(5000) { service.chatSession!!.chat!!.status == QueueStatus.Assigned }
        assertEquals(2, polls(id))
        // Once the chat is assigned, 29 s pass with no new poll, and the third comes within the
        // next 1.5 s, which is about 30 s after the second.
        passMillis(29000)
        assertEquals(2, polls(id))
        passMillis(1500) { polls(id) == 3 }
        assertEquals(3, polls(id))
        service.onDestroy()
    }
}

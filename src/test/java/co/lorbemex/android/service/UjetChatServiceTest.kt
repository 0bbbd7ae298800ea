/*
 * Checks that chat pushes broadcast through BroadcastIntents reach the pushReceiver listener of a
 * running UjetChatService only when they carry the fields their type needs. The service is only
 * created, with no start command. After each push the main looper is idled, so that broadcast is
 * delivered before the next one is sent. Four pushes go out and exactly two are expected at the
 * listener, in the order they were sent.
 */
package co.lorbemex.android.service

import android.os.Bundle
import android.os.Looper
import co.lorbemex.android.BroadcastIntents
import co.lorbemex.android.MediaRequestType
import co.lorbemex.android.PushNotificationReceiver
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.Ujet
import com.mirobex.features.ujet.domain.HostApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class UjetChatServiceTest {

    @Test
    fun chatPushesReachTheRunningChatServiceOnlyWhenComplete() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        val service = Robolectric.buildService(UjetChatService::class.java).create().get()
        val heard = mutableListOf<String>()
        // Each callback appends a line naming its push type and chat id, so the list shows which
        // pushes got through and in what order.
        service.pushReceiver.listener = object : PushNotificationReceiver.PushListener {
            override fun onChatTransferred(chatId: Int, agentId: Int) { heard += "transferred $chatId $agentId" }
            override fun onCustomMessage(chatId: Int, message: String?) { heard += "custom $chatId $message" }
            override fun onChatDismissedPush(chatId: Int, message: String?) { heard += "dismissed $chatId" }
            override fun onChatAssignedPush(chatId: Int, message: String?) { heard += "assigned $chatId $message" }
            override fun onChatMessageSent(chatId: Int, message: String?) { heard += "sent $chatId $message" }
            override fun onChannelCreated(chatId: Int, channelSid: String?) { heard += "channel $chatId $channelSid" }
            override fun onChatEndedPush(chatId: Int, message: String?) { heard += "ended $chatId $message" }
            override fun onSmartActionPushed(chatId: Int, smartActionId: Int, type: MediaRequestType?, message: String?) {
                heard += "action $chatId $smartActionId"
            }
        }

        fun push(vararg pairs: Pair<String, String>) {
            BroadcastIntents.sendChatPush(app, Bundle().apply { pairs.forEach { putString(it.first, it.second) } })
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Has a message, so it is heard as "sent 12 hello".
        push("noti_type" to "chat_message_sent", "chat_id" to "12", "message" to "hello")
        // The same type without a "message" key is expected to be dropped.
        push("noti_type" to "chat_message_sent", "chat_id" to "12")
        // A chat_id of "x" is not a number, so this push is expected to be dropped.
        push("noti_type" to "chat_ended", "chat_id" to "x", "message" to "bye")
        // A transfer with chat 12 and agent 7 is heard as "transferred 12 7".
        push("noti_type" to "transferred", "chat_id" to "12", "agent_id" to "7")

        assertEquals(listOf("sent 12 hello", "transferred 12 7"), heard)
        service.onDestroy()
    }
}

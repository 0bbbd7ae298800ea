/*
 * Feeds push intents straight to the handler's pushReceiver and records each listener callback as
 * one line of text in events, so each test compares the exact sequence. push() stores every extra
 * as a String, so ids arrive as text and the handler must parse them. The first test covers each
 * supported call push; the second checks that bad or missing ids and an unknown type give no
 * callback and throw nothing.
 */
package co.lorbemex.android

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PushNotificationHandlerTest {
    private val events = mutableListOf<String>()
    /**
     * The listener is set when the handler is built; every callback appends one line, so order and
     * count are both checked.
     */
    private val handler = PushNotificationHandler().apply {
        listener = object : PushNotificationHandler.PushListener {
            override fun onCallTransferred(callId: Int) { events += "transferred $callId" }
            override fun onParticipantLeft(callId: Int, participantId: Int) { events += "left $callId $participantId" }
            override fun onSmartActionRequested(callId: Int, smartActionId: Int, action: MediaRequestType, message: String?) {
                // The message argument is not recorded for smart action requests.
                events += "request $callId $smartActionId $action"
            }
            override fun onCallStatusChanged(callId: Int, status: CallStatus) { events += "status $callId $status" }
            override fun onBargeIn(callId: Int, message: String?) { events += "barge $callId $message" }
            override fun onConnectCall(callId: Int) { events += "connect $callId" }
        }
    }

    private fun push(vararg extras: Pair<String, String>) {
        val intent = Intent("push")
        extras.forEach { intent.putExtra(it.first, it.second) }
        // onReceive is called directly with the application context, with no broadcast sent.
        handler.pushReceiver.onReceive(RuntimeEnvironment.getApplication(), intent)
    }

    @Test
    fun callPushesReachTheListenerWithTheirIdsReadFromText() {
        push("ujet_noti_type" to "connect_call", "call_id" to "42")
        // This push uses the "noti_type" key rather than "ujet_noti_type", and "left 42 7" is
        // still expected from it.
        push("noti_type" to "participant_left", "call_id" to "42", "participant_id" to "7")
        push("ujet_noti_type" to "transferred", "call_id" to "42")
        // The id for this type comes from "comm_id" rather than "call_id"; "request_verification"
        // is expected to map to VERIFY.
        push("ujet_noti_type" to "request_verification", "comm_id" to "42", "smart_action_id" to "3")
        // "call_finished" reaches onCallStatusChanged with the Finished status.
        push("ujet_noti_type" to "call_finished", "call_id" to "42")
        push("ujet_noti_type" to "barge", "call_id" to "42", "message" to "joined")

        assertEquals(
            listOf(
                "connect 42", "left 42 7", "transferred 42", "request 42 3 VERIFY",
                "status 42 Finished", "barge 42 joined"
            ),
            events
        )
    }

    @Test
    fun nonNumericOrMissingCallIdsAreRefusedWithoutThrowing() {
        push("ujet_noti_type" to "barge", "call_id" to "abc")
        push("ujet_noti_type" to "connect_call", "call_id" to "x1")
        push("ujet_noti_type" to "transferred")
        // An unknown type is ignored even with a valid numeric call_id.
        push("ujet_noti_type" to "call_unknown", "call_id" to "5")

        assertEquals(emptyList<String>(), events)
    }
}

/*
 * Checks three chat helpers without a server. QuickReplyButton.parse picks its result type from
 * the JSON's "action": "quick_reply" gives a TitledError carrying the title, "escalation" gives a
 * ContinueChatOption, and an unknown or missing action gives null. ChatMessageList keeps messages
 * ordered regardless of the order they were added. The LinkTemplates parser turns "{{ address |
 * text }}" into the text alone, carrying a clickable span that opens the address.
 */
package co.lorbemex.android

import android.text.style.ClickableSpan
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatMessageRulesTest {

    @Test
    fun aQuickReplyButtonIsReadByItsAction() {
        val reply = QuickReplyButton.parse("""{"title":"Yes, please","action":"quick_reply"}""")
        assertTrue(reply is TitledError)
        assertEquals("Yes, please", reply!!.title)
        assertTrue(QuickReplyButton.parse("""{"title":"Talk to a person","action":"escalation"}""") is ContinueChatOption)
        assertNull(QuickReplyButton.parse("""{"title":"Dance","action":"dance"}"""))
        assertNull(QuickReplyButton.parse("""{"title":"No action"}"""))
    }

    @Test
    fun theMessageListKeepsMessagesInTheOrderTheyWereWritten() {
        val list = ChatMessageList()
        assertTrue(list.isEmpty)
        list.addMessage(TextChatMessage(2, "IM2", Date(2_000), "second", 1))
        // Added out of order. The first message has both the earlier Date and the lower first
        // argument, so this test cannot tell which of the two orders the list.
        list.addMessage(TextChatMessage(1, "IM1", Date(1_000), "first", 0))
        assertFalse(list.isEmpty)
        assertEquals(listOf("first", "second"), (0 until list.count).map { (list.getItem(it) as TextChatMessage).message })
    }

    @Test
    fun aLinkTemplateShowsItsTextAndOpensItsAddress() {
        val app = RuntimeEnvironment.getApplication()
        val text = LinkTemplates.parser.parse("See {{ example.com/help | our help}} now", app, null)
        assertEquals("See our help now", text.toString())
        // single() also proves that exactly one span was made for the one template.
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("our help", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())

        // Any view works as the click source. Robolectric's application shadow records the
        // activity the click starts instead of launching it.
        span.onClick(View(app))
        assertEquals("http://example.com/help", shadowOf(app).nextStartedActivity.dataString)
    }
}

/*
 * A conversation item that carries message text together with a list of quick reply buttons; it
 * adds nothing to ConversationItem and passes every constructor argument straight through.
 */
package co.lorbemex.android;

import java.util.Date;
import java.util.List;

public final class ButtonsMessage extends ConversationItem {
    /**
     * Conversation item carrying quick reply buttons.
     */
    public ButtonsMessage(int id, String sid, Date timestamp, String text, List<? extends QuickReplyButton> quickReplyButtons, VirtualAgent virtualAgent, long sequence) {
        super(id, sid, timestamp, text, quickReplyButtons, virtualAgent, sequence);
    }
}

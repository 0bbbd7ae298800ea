package co.lorbemex.android;

import java.util.Date;
import java.util.List;

public final class ButtonsMessage extends ConversationItem {
    /**
     * Conversation item carrying quick reply buttons. The last base constructor argument is always
     * null.
     */
    public ButtonsMessage(int id, String sid, Date timestamp, String text, List<? extends ButtonOption> quickReplyButtons, VirtualAgent virtualAgent, long sequence) {
        super(id, sid, timestamp, text, quickReplyButtons, virtualAgent, sequence, null);
    }
}

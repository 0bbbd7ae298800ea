/*
 * Passes the Conversation from a successful Twilio Conversations callback to the TwilioChatClient.
 */
package co.lorbemex.android;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Conversation;

public final class ConversationCallback2 implements CallbackListener<Conversation> {
    public final TwilioChatClient listener;

    public ConversationCallback2(TwilioChatClient listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Conversation conversation) {
        // The client joins the conversation it was given.
        this.listener.joinConversation(conversation);
    }
}

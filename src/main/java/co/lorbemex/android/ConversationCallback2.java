package co.lorbemex.android;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Conversation;

public final class ConversationCallback2<T> implements CallbackListener {
    public final TwilioChatClient listener;

    public ConversationCallback2(TwilioChatClient listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a Conversation; any other type throws ClassCastException. The client
        // then joins it.
        Conversation conversation = (Conversation) result;
        this.listener.joinConversation(conversation);
    }
}

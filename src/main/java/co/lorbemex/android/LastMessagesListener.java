/*
 * Receives a batch of recent Twilio conversation messages, forwards each one in list order to the
 * chat client's notifyMessageReceived, then runs onComplete once.
 */
package co.lorbemex.android;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.ErrorInfo;
import com.twilio.conversations.Message;

import java.util.Iterator;
import java.util.List;

public final class LastMessagesListener implements CallbackListener<List<Message>> {
    public final TwilioChatClient conversation;
    public final Runnable onComplete;

    public LastMessagesListener(TwilioChatClient conversation, Runnable onComplete) {
        this.conversation = conversation;
        this.onComplete = onComplete;
    }

    @Override
    public void onSuccess(List<Message> messages) {
        Logger.debug("Last messages: %d", messages.size());
        Iterator it = messages.iterator();

        while (it.hasNext()) {
            Message message = (Message) it.next();
            conversation.notifyMessageReceived(message);
        }

        // onComplete runs only on success and only after every message is forwarded; onError
        // delegates to the interface default, which gets no reference to onComplete.
        onComplete.run();
    }

    @Override
    public void onError(ErrorInfo info) {
        CallbackListener.super.onError(info);
    }
}

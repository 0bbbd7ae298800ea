/*
 * Receives a newly created Twilio ConversationsClient and installs it on the chat manager. Any
 * earlier client is detached and shut down first, and then the token this callback carries is
 * applied. All of this happens only while the manager reports active. A client that arrives after
 * deactivation is neither stored nor given the manager as listener.
 */
package co.lorbemex.android;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.ConversationsClient;
import com.twilio.conversations.ErrorInfo;

public final class ConversationsClientCallback<T> implements CallbackListener<ConversationsClient> {

    public final TwilioChatClient twilioManager;
    public final String token;

    public ConversationsClientCallback(TwilioChatClient twilioManager, String token) {
        this.twilioManager = twilioManager;
        this.token = token;
    }

    @Override
    public void onSuccess(ConversationsClient conversationsClient) {
        if (twilioManager.getActive()) {
            if (twilioManager.conversationsClient != null) {
                Logger.debug("Conversation Client already exists so shutdown existing client");
                ConversationsClient existingClient = twilioManager.conversationsClient;
                if (existingClient != null) {
                    // The listener is removed before shutdown, so the old client's events no
                    // longer reach the manager.
                    existingClient.removeListener(twilioManager);
                    existingClient.shutdown();
                }
            }
            Logger.debug("Received completely initialized ConversationsClient");
            twilioManager.conversationsClient = conversationsClient;
            if (conversationsClient != null) {
                conversationsClient.addListener(twilioManager);
            }
        }
        // The active state is checked again before the token update. The update then goes to
        // whichever client is now stored, normally the one just installed.
        if (twilioManager.getActive()) {
            ConversationsClient client = twilioManager.conversationsClient;
            if (client != null) {
                client.updateToken(token,
                        new ConversationCallback("Updated the token of ipMessagingClient",
                                "Failed to update the token of ipMessagingClient because "));
            }
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) { com.twilio.conversations.a_2.a(this, errorInfo); }

}

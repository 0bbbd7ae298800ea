package co.lorbemex.android;

/**
 * What the chat presenter asks of the chat service through the screen that is bound to it. The
 * methods that answer a boolean return false while no service is bound.
 */
public interface ChatServiceInteractor {

    boolean sendChatMessage(String message);

    boolean resendMessage(BaseMessage message);

    boolean reconnectChat();

    /** Sends the end user's typing signal. */
    void sendTyping();

    boolean requeueChat();

    boolean stopChatService();

    void updateEscalation(int escalationId);

    void requestEscalation();

    /** Reports the end of the session, with who ended it ("end_user", "agent", "timeout", ...). */
    void trackSessionEnded(String endedBy);
}

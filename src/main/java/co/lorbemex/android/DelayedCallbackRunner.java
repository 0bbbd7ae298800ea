/*
 * A Runnable that hides the keyboard and scrolls to the bottom on the chat client's current
 * listener. The listener is read again before each step, so each step is skipped on its own when
 * the listener is null.
 */
package co.lorbemex.android;

public final class DelayedCallbackRunner implements Runnable {
    public final TwilioChatClient host;

    public DelayedCallbackRunner(TwilioChatClient twilioChatClient) {
        this.host = twilioChatClient;
    }

    @Override
    public final void run() {
        ChatScreen3 chatScreen3 = this.host.listener;
        if (chatScreen3 != null) {
            chatScreen3.hideKeyboard();
        }
        chatScreen3 = this.host.listener;
        if (chatScreen3 != null) {
            chatScreen3.scrollToBottom();
        }
    }
}

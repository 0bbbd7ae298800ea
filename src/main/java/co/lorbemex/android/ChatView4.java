/*
 * View contract for a chat screen: show, hide, close and display a message.
 */
package co.lorbemex.android;

public interface ChatView4 extends ControllerState {
    void showChat();

    void hideChat();

    void close();

    void showMessage(String message);
}

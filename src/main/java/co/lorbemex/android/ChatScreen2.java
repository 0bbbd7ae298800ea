/*
 * Contract for a startable chat screen that can show a status code, a text message or a retry
 * prompt.
 */
package co.lorbemex.android;

public interface ChatScreen2 extends Startable {

    void showStatus(int status);

    void showMessage(String message);

    void showRetry();
}

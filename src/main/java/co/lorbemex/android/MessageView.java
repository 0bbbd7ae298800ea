package co.lorbemex.android;

import java.util.List;

/**
 * View for a message list with its phone number, an error, or an empty state.
 */
public interface MessageView extends ControllerState {

    void showMessages(List<String> messages, String phoneNumber);

    void showError(String errorMessage);

    void showEmpty();

    boolean isActive();
}

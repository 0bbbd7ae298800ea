package co.lorbemex.android;

import java.util.List;

/**
 * View for the language list with the selected code, an error, or an empty state.
 */
public interface MessageView extends ControllerState {

    void showMessages(List<String> items, String selectedCode);

    void showError(String errorMessage);

    void showEmpty();

    boolean isActive();
}

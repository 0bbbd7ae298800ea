package co.lorbemex.android;

/**
 * What a smart-actions screen's presenter does for the screen and for the smart-action
 * broadcasts: show the actions, and take a finished verification.
 */
public interface SmartActionsView {
    void start();

    void onRefresh();
}

/*
 * View contract for a call screen: loading, messages, errors, input enabling, empty, offline and
 * retry states, keyboard hiding and finishing.
 */
package co.lorbemex.android;

public interface CallView2 extends ControllerState {

    void showLoading();
    void hideLoading();

    void showMessage(String message);
    void showError(String message);

    void setInputEnabled(boolean isEnabled);
    void showEmptyState();
    void showNoNetwork();
    void showRetry();

    void hideKeyboard();
    void finish();
}

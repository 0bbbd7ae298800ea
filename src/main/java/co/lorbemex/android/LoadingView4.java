/*
 * View contract for showing loading progress, enabling input, retrying and showing messages or
 * errors.
 */
package co.lorbemex.android;

public interface LoadingView4 extends ControllerState {
    void hideLoading();

    void setProgress(int requested, int total);

    void setEnabled(boolean enabled);

    void retry();

    void showMessage(String message);

    void showError(String error);
}

/*
 * Extends the visibility check with commands for loading, offline, retry and empty states.
 */
package co.lorbemex.android;

public interface EntryActions extends ControllerState {

    void showLoading();

    void showOffline();

    void showRetry();

    void showEmpty();

    void onDismiss();
}

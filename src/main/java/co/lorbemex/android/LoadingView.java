/*
 * View contract for a loading screen: loading, retry, empty and default states, messages and back
 * navigation.
 */
package co.lorbemex.android;

public interface LoadingView extends BaseView {

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showRetry();

    void onBackPressed();

    void showEmptyState();

    void showDefaultState();

}

package co.lorbemex.android;

/**
 * Operations a list screen offers to the code that drives it. setLoading reports the loading state
 * and the error state together.
 */
public interface ListScreen extends ControllerState {
    boolean isBusy();
    void showProgress();

    void showEmptyView();

    void hideLoading();

    void clearItems();

    void setLoading(boolean isLoading, boolean hasErrors);

    boolean hasSelection();

    void refreshList();

    boolean isRefreshing();

    void notifyDataChanged();

    void setChannel(ChannelType type, boolean hasErrors);

    void setCallType(CallType type);

    void showError(int count, String message);

    void dismissDialog();

    void scrollToTop();

    void removeItem(int position);

    boolean isEmpty();

    boolean canLoadMore();

    void onItemsLoaded();

    void setInteractive(boolean toggled);
}

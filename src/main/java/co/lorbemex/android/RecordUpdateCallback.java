package co.lorbemex.android;

/**
 * The direct-access menu stored as the selected one (MenuLoadCallback3); its channels are already
 * shown, so only a failure is noted.
 */
public final class RecordUpdateCallback implements UseCase.UseCaseCallback<RecordUpdateHandler.RecordUpdateResult> {
    public final MenuPresenter2 presenter;

    public RecordUpdateCallback(MenuPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(RecordUpdateHandler.RecordUpdateResult response) {
        Logger.debug("Selected menu stored");
    }

    @Override
    public void onError() {
        Logger.warning("Failed to store the selected menu");
    }
}

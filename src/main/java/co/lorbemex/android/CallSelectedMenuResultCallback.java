package co.lorbemex.android;

/**
 * The selected menu, looked up once per presenter: once it is known, smart actions are enabled for
 * the call and start() does not look it up again.
 */
public class CallSelectedMenuResultCallback implements UseCase.UseCaseCallback<MenuUseCase2.MenuResult> {
    public final CallPresenter2 presenter;

    public CallSelectedMenuResultCallback(CallPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(MenuUseCase2.MenuResult response) {
        presenter.isSmartActionEnabled = response.menu != null;
    }

    @Override
    public void onError() {
        Logger.warning("Failed to load the selected menu for the call");
    }
}

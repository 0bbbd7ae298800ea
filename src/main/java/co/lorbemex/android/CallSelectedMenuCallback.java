package co.lorbemex.android;

/**
 * The menu the call was made for, as the in-call screen loads it.
 */
public class CallSelectedMenuCallback implements UseCase.UseCaseCallback<MenuUseCase2.MenuResult> {
    public final CallPresenter2 presenter;

    public CallSelectedMenuCallback(CallPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(MenuUseCase2.MenuResult response) {
        Logger.debug("Selected menu loaded for the call");
    }

    @Override
    public void onError() {
        Logger.warning("Failed to load the selected menu for the call");
    }
}

package co.lorbemex.android;

/**
 * The company's menus, loaded for the in-call screen's deflections.
 */
public class CallMenusCallback implements UseCase.UseCaseCallback<GetMenus.ConfigResult> {
    public final CallPresenter2 presenter;

    public CallMenusCallback(CallPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(GetMenus.ConfigResult response) {
        Logger.debug("Menus loaded for the call");
    }

    @Override
    public void onError() {
        Logger.warning("Failed to load the menus for the call");
    }
}

package co.lorbemex.android;

/**
 * The channel screen's selected menu (MenuPresenter2.start): it becomes the presenter's menu and
 * its enabled channels are shown and routed.
 */
public final class SelectedMenuCallback implements UseCase.UseCaseCallback<UseCase.ResponseValue> {
    public final MenuPresenter2 presenter;

    public SelectedMenuCallback(MenuPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(UseCase.ResponseValue result) {
        MenuUseCase2.MenuResult response = (MenuUseCase2.MenuResult) result;
        presenter.selectedMenu = response.menu;
        presenter.showChannels(response.menu.getChannels().collectEnabledChannels());
    }

    @Override
    public void onError() {
        if (presenter.view.isVisible()) {
            presenter.view.showError();
        }
    }
}

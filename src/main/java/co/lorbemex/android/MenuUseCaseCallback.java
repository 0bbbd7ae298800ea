/*
 * Handles the GetMenus result for a call menu presenter. With dap enabled it selects the first
 * menu directly, or shows a disabled dialog when there are no menus and the view is visible.
 * Otherwise it stores all menus and refreshes the list. After either branch, it runs GetCompany to
 * refresh company settings when a company is cached locally. On error it shows a server error and
 * finishes the screen, but only while the view is visible.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public class MenuUseCaseCallback implements UseCase.UseCaseCallback {

    public final CallMenuPresenter presenter;

    public MenuUseCaseCallback(CallMenuPresenter presenter) {
        this.presenter = presenter;
    }

    // Callback from GetMenus use case
    @Override
    public void onSuccess(Object response) {
        GetMenus.ConfigResult configResult = (GetMenus.ConfigResult) response;
        Menu[] menus = configResult.menus;

        if (configResult.dapEnabled) {
            if (menus.length > 0) {
                presenter.selectMenu(menus[0]);
            } else {
                if (presenter.view.isVisible()) {
                    presenter.view.showMenuDisabledDialog();
                }
            }
        } else {
            presenter.menus = menus;
            presenter.updateMenus();
        }

        if (presenter.localRepository.getCompany() != null) {
            presenter.useCaseHandler.executeWithCallback(presenter.getCompany, new GetCompany.GetCompanyParams(true), new CompanySettingsCallback(presenter));
        }
    }

    @Override
    public void onError() {
        if (presenter.view.isVisible()) {
            presenter.view.showServerError();
            presenter.view.finish();
        }
    }
}

package co.lorbemex.android;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;

/**
 * Handles the menu load result: it follows the first menu's redirect, opens that menu's channels,
 * or otherwise shows the menu list.
 */
public final class MenuLoadCallback3 implements UseCase.UseCaseCallback {
    public final MenuPresenter2 presenter;

    public MenuLoadCallback3(final MenuPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object o) {
        GetMenus.ConfigResult response = (GetMenus.ConfigResult) o;
        Menu[] menus;
        Menu dapMenu;

        b30.r_2.f(response, "response");

        presenter.substituteVoipCall = true;
        presenter.isLoadingMenus = false;
        menus = response.menus;
        b30.r_2.e(menus, "menus");

        // An empty menu array skips all redirect handling. It only shows the menu list, and only
        // when the view is visible.
        if (menus.length != 0) {
            dapMenu = menus[0];
            // When a channel type was already chosen, the result goes to the loading-state
            // interactor. The flag is then cleared so the next load takes the normal path.
            if (presenter.hasSelectedChannelType) {
                presenter.loadingStateInteractor.onMenusLoaded(response);
                presenter.hasSelectedChannelType = false;
            } else if (response.dapEnabled) {
                b30.r_2.e(dapMenu, "dapMenu");
                MenuContactOption redirection = dapMenu.redirect;

                if (redirection != null) {
                    b30.r_2.e(redirection, "dapMenu.redirect");
                    if (presenter.view.isVisible()) {
                        if (redirection.isUrl()) {
                            presenter.deflectedEventManager.track("url", redirection.data);

                            presenter.view.openUrl(redirection.data);
                        } else if (redirection.isPhone()) {

                            // An empty redirect number falls back to the configured phone number.
                            if (TextUtils.isEmpty(redirection.data)) {
                                presenter.view.startCall(CallType.InAppIvrCall,
                                        presenter.configuration.phoneNumber,
                                        "manual_redirection");
                            } else {
                                presenter.view.startCall(CallType.InAppIvrCall,
                                        redirection.data,
                                        "manual_redirection");
                            }
                        } else if (redirection.isMessage()) {
                            presenter.deflectedEventManager.track("message", null);
                            presenter.view.sendMessage(null, redirection.data);
                        } else if (redirection.isVoicemail()) {
                            // When offline, a voicemail redirect starts an instant call instead of
                            // recording.
                            if (!AndroidUtils.isOnline(presenter.context)) {
                                presenter.startInstantCall();
                            } else if (presenter.view.isVisible()) {
                                presenter.view.recordRedirection(dapMenu.id, "temporary_redirection");
                                presenter.view.startVoicemail(dapMenu.id, "temporary_redirection");
                            }
                        }
                    }
                } else if (dapMenu.isLeaf()) {
                    // isLoadingMenus goes back to true for a leaf menu, even though it was cleared
                    // above.
                    presenter.isLoadingMenus = true;
                    if (!dapMenu.getChannels().getOptions().isEmpty()) {
                        presenter.selectedMenu = dapMenu;
                        presenter.showChannels(dapMenu.getChannels().getOptions());
                        presenter.useCaseHandler.execute(presenter.saveSelectedMenu,
                                new SaveSelectedMenu.RecordUpdateRequest(dapMenu.id,
                                        presenter.ujetContext.menuKey), new RecordUpdateCallback(
                                        presenter));
                    } else if (presenter.view.isVisible()) {
                        presenter.view.showLoading();
                    }
                } else if (presenter.view.isVisible()) {
                    presenter.view.showMenus();
                }
            } else if (presenter.view.isVisible()) {
                presenter.view.showMenus();
            }
        } else if (presenter.view.isVisible()) {
            presenter.view.showMenus();
        }

        // Reached on every success path, including the empty and redirect cases.
        presenter.showAllChannels = false;
    }

    @Override
    public void onError() {
        // On failure a visible view is switched to its loading state.
        if (this.presenter.view.isVisible()) {
            presenter.view.showLoading();
        }
    }
}

/*
 * Handles the result of loading menus for a MenuPresenter2. On success it clears the loading flag
 * and then takes one of three paths. After a channel-type selection it hands the result to the
 * loading-state interactor. If direct access is enabled, it acts on the first menu: it follows
 * that menu's redirect, shows its enabled channels, or shows the menu list. Otherwise it shows the
 * menu list. View updates happen only while the view is visible, and every successful load ends by
 * resetting showAllChannels.
 */
package co.lorbemex.android;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;

public final class MenuLoadCallback3 implements UseCase.UseCaseCallback<GetMenus.ConfigResult> {
    public final MenuPresenter2 presenter;

    public MenuLoadCallback3(final MenuPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(GetMenus.ConfigResult response) {
        Menu[] menus;
        Menu dapMenu;

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "response");

        presenter.substituteVoipCall = true;
        // Cleared first; the leaf branch below sets it back to true and this method never resets
        // it again.
        presenter.isLoadingMenus = false;
        menus = response.menus;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(menus, "menus");

        if (menus.length != 0) {
            // Only the first menu drives direct-access handling.
            dapMenu = menus[0];
            // A pending channel-type selection takes priority over direct access. The flag is
            // consumed so that the next load takes the normal path.
            if (presenter.hasSelectedChannelType) {
                presenter.loadingStateInteractor.setListener(response);
                presenter.hasSelectedChannelType = false;
            } else if (response.dapEnabled) {
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dapMenu, "dapMenu");
                MenuContactOption redirection = dapMenu.redirect;

                // A redirect on the first menu wins over checking it as a leaf.
                if (redirection != null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(redirection, "dapMenu.redirect");
                    if (presenter.view.isVisible()) {
                        if (redirection.isUrl()) {
                            // The URL redirect is reported before the view opens it.
                            presenter.deflectedEventManager.sendManualRedirect("url", redirection.data);

                            presenter.view.openUrl(redirection.data);
                        } else if (redirection.isPhone()) {

                            // An empty redirect number falls back to the configured phone number,
                            // so every phone redirect starts an in-app IVR call.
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
                            // The message redirect is reported with null data, while the redirect
                            // text itself goes to the view.
                            presenter.deflectedEventManager.sendManualRedirect("message", null);
                            presenter.view.sendMessage(null, redirection.data);
                        } else if (redirection.isVoicemail()) {
                            // For a voicemail redirect, a disconnected view starts an instant call
                            // instead of recording and opening the menu's channel.
                            if (!presenter.view.isConnected()) {
                                presenter.startInstantCall();
                            } else if (presenter.view.isVisible()) {
                                presenter.view.recordRedirection(dapMenu.id, "temporary_redirection");
                                presenter.view.startChannel(dapMenu.id, "temporary_redirection");
                            }
                        }
                    }
                } else if (dapMenu.isLeaf()) {
                    presenter.isLoadingMenus = true;
                    // Channels are shown and the menu is saved only when at least one channel is
                    // enabled; otherwise a visible view just shows loading.
                    if (!dapMenu.getChannels().collectEnabledChannels().isEmpty()) {
                        presenter.selectedMenu = dapMenu;
                        presenter.showChannels(dapMenu.getChannels().collectEnabledChannels());
                        // Saves the chosen menu id together with the cached company id;
                        // RecordUpdateCallback receives the outcome.
                        presenter.useCaseHandler.executeWithCallback(presenter.saveSelectedMenu,
                                new RecordUpdateHandler.RecordUpdateRequest(dapMenu.id,
                                        presenter.ujetContext.cachedCompanyId), new RecordUpdateCallback(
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

        presenter.showAllChannels = false;
    }

    @Override
    public void onError() {
        // Errors leave every presenter flag untouched and only show loading on a visible view.
        if (this.presenter.view.isVisible()) {
            presenter.view.showLoading();
        }
    }
}

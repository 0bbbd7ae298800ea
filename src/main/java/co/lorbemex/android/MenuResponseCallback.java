/*
 * Routes a session presenter's view after a menu-config load, looking only at the first menu
 * returned. A menu with a redirect option starts a redirection, a leaf menu with enabled channels
 * shows the channels, and every other case, including failures, shows the menus.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;

public class MenuResponseCallback implements UseCase.UseCaseCallback {

    public final SessionPresenter presenter;

    public MenuResponseCallback(SessionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object obj) {
        GetMenus.ConfigResult result = (GetMenus.ConfigResult) obj;

        // A failed result or an empty menus array goes straight back to the menus.
        if (!result.success
                || result.menus.length <= 0) {
            presenter.view.showMenus(false, true);
            return;
        }

        Menu menu = result.menus[0];

        MenuContactOption menuContactOption = menu.redirect;

        if (menuContactOption != null) {
            // Options are tested as URL, phone, message, then voicemail; if none matches the
            // redirection still starts, with ChannelNone.
            ChannelType channelType = ChannelType.ChannelNone;
            if (menuContactOption.isUrl()) {
                channelType = ChannelType.ChannelRedirectionWebsite;
            } else if (menuContactOption.isPhone()) {
                channelType = ChannelType.ChannelRedirectionPhoneCall;
            } else if (menuContactOption.isMessage()) {
                channelType = ChannelType.ChannelRedirectionMessage;
            } else if (menuContactOption.isVoicemail()) {
                channelType = ChannelType.ChannelRedirectionVoiceMail;
            }
            presenter.view.startRedirection(channelType, true);
        } else if (menu.isLeaf()) {
            // A leaf with no enabled channel has nothing to offer, so it falls back to the menus
            // as well.
            if (menu.getChannels().collectEnabledChannels().size() > 0) {
                presenter.view.showChannels(true);
            } else {
                presenter.view.showMenus(false, true);
            }
        } else {
            presenter.view.showMenus(false, true);
        }
    }

    @Override
    public void onError() {
        presenter.view.showMenus(false, true);
    }
}

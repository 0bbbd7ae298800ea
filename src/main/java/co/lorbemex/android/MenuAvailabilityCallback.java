/*
 * Sets voicemail availability on the channel menu presenter from a menu fetch. It is true only
 * when the fetch succeeded and the first returned menu is a leaf.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public class MenuAvailabilityCallback implements UseCase.UseCaseCallback {
    public final ChannelMenuPresenter fragment;

    @Override
    public void onSuccess(Object result) {
        GetMenus.ConfigResult response = (GetMenus.ConfigResult) result;
        ChannelMenuPresenter fragment = this.fragment;
        boolean success = response.success;
        boolean isVoicemailAvailable = false;
        if (success) {
            Menu[] menus = response.menus;
            // The length check runs first, so menus[0] is never read from an empty array, and an
            // empty result gives false.
            if (menus.length > 0 && menus[0].isLeaf()) {
                isVoicemailAvailable = true;
            }
        }

        ChannelMenuPresenter.setVoicemailAvailable(fragment, isVoicemailAvailable);
    }

    /**
     * Errors leave the presenter's voicemail flag unchanged.
     */
    @Override
    public void onError() {
    }

    public MenuAvailabilityCallback(ChannelMenuPresenter fragment) {
        this.fragment = fragment;
    }
}

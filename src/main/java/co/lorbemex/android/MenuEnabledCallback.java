/*
 * Sets hasVoicemailFlag on CallPresenter2 from a menu fetch. The flag is true only when the fetch
 * succeeded, returned at least one menu, and the first menu is a leaf, the same rule
 * MenuAvailabilityCallback uses.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public final class MenuEnabledCallback extends ResponseCallback {
    public final CallPresenter2 owner;

    @Override
    public void onSuccess(Object result) {
        GetMenus.ConfigResult response = (GetMenus.ConfigResult) result;
        boolean success = response.success;
        // Starts true and each failed check clears it, e.g. a successful fetch with zero menus
        // ends false.
        boolean hasVoicemailFlag = true;
        if (success) {
            Menu[] menus = response.menus;
            if (!(menus.length == 0)) {
                Menu menu = response.menus[0];
                if (!menu.isLeaf()) {
                    hasVoicemailFlag = false;
                }
            } else {
                hasVoicemailFlag = false;
            }
        } else {
            hasVoicemailFlag = false;
        }

        owner.hasVoicemailFlag = hasVoicemailFlag;
    }

    public MenuEnabledCallback(CallPresenter2 presenter) {
        super();
        this.owner = presenter;
    }
}

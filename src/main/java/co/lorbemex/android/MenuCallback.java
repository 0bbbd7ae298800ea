/*
 * Handles menu loading for a menu owner. An error shows an error only if the view is visible. On
 * success, the owner handles a redirect when the first menu has a redirect option, and otherwise
 * handles the menus as usual.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;

public class MenuCallback implements UseCase.UseCaseCallback {
    public final MenuOwner owner;

    public MenuCallback(MenuOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
        if (owner.view.isVisible()) {
            owner.view.showError();
        }
    }

    @Override
    public void onSuccess(Object o) {
        GetMenus.ConfigResult result = (GetMenus.ConfigResult) o;
        // Only the first menu is checked for a redirect, so the result must hold at least one
        // menu.
        Menu menu = result.menus[0];
        MenuContactOption redirect = menu.redirect;
        if (redirect != null) {
            owner.handleRedirect(menu, redirect);
        } else {
            owner.handleMenus(result);
        }
    }
}

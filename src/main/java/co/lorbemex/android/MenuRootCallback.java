/*
 * Receives a loaded menu tree for a menu-path use case. It searches the tree for the requested
 * menu id and reports the path found.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

import java.util.List;

public class MenuRootCallback implements ResultCallback {

    public final MenuPathUseCase owner;
    public final MenuPathUseCase.MenuPathRequest options;

    public MenuRootCallback(MenuPathUseCase owner, MenuPathUseCase.MenuPathRequest options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onSuccess(Object result) {
        MenuRoot root = (MenuRoot) result;
        // Searches the root's menus for the path leading to the requested menu id.
        List<Menu> path = owner.findMenuPath(root.getMenus(), options.menuId);
        MenuPathUseCase.onMenuPathFound(owner, path);
    }

    @Override
    public void onError() {
        // A failed load is reported to the same handler as a null path.
        MenuPathUseCase.onMenuPathFound(owner, null);
    }
}

package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

import java.util.List;

/**
 * Finds the path to options.menuId in the loaded menu tree and publishes it. A load error
 * publishes null.
 */
public class MenuRootCallback implements ResultCallback {

    public final MenuPathUseCase owner;
    public final MenuPathUseCase.Options options;

    public MenuRootCallback(MenuPathUseCase owner, MenuPathUseCase.Options options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onSuccess(Object result) {
        MenuRoot root = (MenuRoot) result;
        List<Menu> path = owner.findMenuPath(root.getMenus(), options.menuId);
        MenuPathUseCase.publishMenuPath(owner, path);
    }

    @Override
    public void onError() {
        MenuPathUseCase.publishMenuPath(owner, null);
    }
}

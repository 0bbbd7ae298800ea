/*
 * Forwards MenuRoot results to a delegate ResultCallback: success passes the menu on unchanged and
 * error is passed through as is.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.MenuRoot;

public class MenuCallbackWrapper implements ResultCallback<MenuRoot> {
    public final ResultCallback<MenuRoot> delegate;

    public MenuCallbackWrapper(MenuDataSource repo, ResultCallback<MenuRoot> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(MenuRoot menuRoot) {
        delegate.onSuccess(menuRoot);
    }

    @Override
    public void onError() {
        delegate.onError();
    }
}

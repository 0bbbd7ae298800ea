/*
 * Loads a menu root from the repository for a fixed cache key and language. load hands the wrapped
 * callback, not this forwarder, to the repository. onSuccess casts the response to MenuRoot and
 * passes it on.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.MenuRoot;

public class MenuRootForwarder implements ResultCallback {

    public final MenuRepository repository;
    public final ResultCallback callback;
    public final String cacheKey;
    public final String language;

    public MenuRootForwarder(MenuRepository repository, ResultCallback callback, String cacheKey, String language) {
        this.repository = repository;
        this.callback = callback;
        this.cacheKey = cacheKey;
        this.language = language;
    }

    @Override
    public void onSuccess(Object response) {
        MenuRoot root = (MenuRoot) response;
        callback.onSuccess(root);
    }

    @Override
    public void load() {
        repository.getMenuRoot(this.cacheKey, this.language, this.callback);
    }
}

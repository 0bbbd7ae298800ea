package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

/**
 * The menu data of the menu use cases: the local menu store (MenuCache, which also keeps the
 * selected menu id) and the server (MenuRepository2). A menu is looked up by id in the cached tree
 * and, when the cache lacks it, in the tree fetched from the server, which is then cached.
 */
public class MenuDataSource {

    public final MenuStore dataSource;
    public final MenuStore remoteDataSource;
    /** Set once a tree from the server has been cached. */
    public boolean isCacheValid;
    /** Set when menus must be fetched from the server, not read from the cache. */
    public boolean forceRefresh;

    public MenuDataSource(MenuStore dataSource, MenuStore remoteDataSource) {
        this.dataSource = dataSource;
        this.remoteDataSource = remoteDataSource;
    }

    /** The menu with this id in the cached tree for this language and direct-access key. */
    public void loadMenu(int menuId, String lang, String key, ResultCallback callback) {
        dataSource.loadMenu(lang, key, new FindMenuCallback(this, menuId, callback, key));
    }

    /** The menu with this id in the tree fetched from the server (which is then cached). */
    public void loadFromRemote(int menuId, String lang, String key, ResultCallback callback) {
        remoteDataSource.loadMenu(lang, key, new RemoteMenuCallback(this, lang, key,
                new FindMenuCallback(this, menuId, callback, key)));
    }

    /** Depth-first search of the tree; null when no menu has this id. */
    public Menu findMenu(Menu[] menus, int menuId) {
        if (menus == null) {
            return null;
        }
        for (Menu menu : menus) {
            if (menu.id == menuId) {
                return menu;
            }
            Menu child = findMenu(menu.getChildren(), menuId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Caches a tree fetched from the server, then hands it on. */
    public static final class RemoteMenuCallback implements ResultCallback<MenuRoot> {
        public final MenuDataSource repository;
        public final String lang;
        public final String key;
        public final ResultCallback<MenuRoot> next;

        public RemoteMenuCallback(MenuDataSource repository, String lang, String key, ResultCallback<MenuRoot> next) {
            this.repository = repository;
            this.lang = lang;
            this.key = key;
            this.next = next;
        }

        @Override
        public void onSuccess(MenuRoot root) {
            repository.dataSource.saveMenu(lang, root, key);
            repository.isCacheValid = true;
            next.onSuccess(root);
        }

        @Override
        public void onError() {
            next.onError();
        }
    }

    /** Finds the menu with the id in a loaded tree; a tree without it is an error. */
    public static final class FindMenuCallback implements ResultCallback<MenuRoot> {
        public final MenuDataSource repository;
        public final int menuId;
        public final ResultCallback listener;
        public final String key;

        public FindMenuCallback(MenuDataSource repository, int menuId, ResultCallback listener, String key) {
            this.repository = repository;
            this.menuId = menuId;
            this.listener = listener;
            this.key = key;
        }

        @Override
        public void onSuccess(MenuRoot root) {
            Menu menu = repository.findMenu(root.getMenus(), menuId);
            if (menu != null) {
                listener.onSuccess(menu);
            } else {
                listener.onError();
            }
        }

        @Override
        public void onError() {
            listener.onError();
        }
    }
}

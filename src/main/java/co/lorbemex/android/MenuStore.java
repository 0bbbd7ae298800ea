package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.MenuRoot;

/**
 * A source of the company's menu tree, per language and direct-access key: the local cache
 * (MenuCache) and the server (MenuRepository2).
 */
public interface MenuStore {
    void saveMenu(String lang, MenuRoot menuRoot, String dapKey);

    void clearKey(String dapKey);

    void saveSelectedMenuId(int id, String dapKey);

    int getSelectedMenuId(String dapKey);

    void loadMenu(String lang, String dapKey, ResultCallback<MenuRoot> callback);
}

/*
 * Keeps one serialized menu tree, with its language and selected menu id, in each of two
 * SharedPreferences files. The default file is used when dapKey is null or empty; the other file
 * is used for a non-empty dapKey and also records that key. Each file holds a single slot, so
 * saving overwrites the previous menu. Loading succeeds only when the stored language, and for the
 * keyed file the stored key, match the request; otherwise the callback gets onError.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.lorbemex.android.clean.entity.menu.MenuRoot;

import java.lang.ref.WeakReference;

public class MenuCache implements MenuStore {
    public final SharedPreferences defaultPrefs;
    public final SharedPreferences dapPrefs;
    public final JsonSerializer serializer;

    public static WeakReference<MenuCache> instance;

    public MenuCache(Context context, JsonSerializer serializer) {
        defaultPrefs = context.getSharedPreferences("co.lorbemex.android.data.menu", Context.MODE_PRIVATE);

        dapPrefs = context.getSharedPreferences("co.lorbemex.android.data.dap_menu", Context.MODE_PRIVATE);

        this.serializer = serializer;
    }

    @Override
    public void saveMenu(String lang, MenuRoot menuRoot, String dapKey) {
        String menuString = serializer.toJson(menuRoot, MenuRoot.class);
        // TextUtils.isEmpty treats null and "" alike, so both select the default store.
        if (TextUtils.isEmpty(dapKey)) {
            defaultPrefs.edit()
                    .putString("menu_root", menuString)
                    .putString("lang", lang)
                    .apply();
        } else {
            dapPrefs.edit()
                    .putString("menu_root", menuString)
                    .putString("lang", lang)
                    .putString("key", dapKey)
                    .apply();
        }
    }

    @Override
    public void clearKey(String dapKey) {
        String storedKey = dapPrefs.getString("key", "");
        // Wipes the whole keyed file, including the language and selected id, but only when the
        // given key is non-empty and equals the stored key. The default store is never cleared
        // here.
        if (!TextUtils.isEmpty(dapKey) && dapKey.equals(storedKey)) {
            dapPrefs.edit().clear().apply();
        }
    }

    @Override
    public void saveSelectedMenuId(int id, String dapKey) {
        if (TextUtils.isEmpty(dapKey)) {
            defaultPrefs.edit()
                    .putInt("selected_menu_id", id)
                    .apply();
        } else {
            // Written without checking the stored key, so the id applies to whichever keyed menu
            // is currently saved.
            dapPrefs.edit()
                    .putInt("selected_menu_id", id)
                    .apply();
        }
    }

    @Override
    public int getSelectedMenuId(String dapKey) {
        int selectedMenuId;
        if (TextUtils.isEmpty(dapKey)) {
            // Returns 0 when no id has been saved.
            selectedMenuId = defaultPrefs.getInt("selected_menu_id", 0);
        } else {
            selectedMenuId = dapPrefs.getInt("selected_menu_id", 0);
        }
        return selectedMenuId;
    }

    @Override
    public void loadMenu(String lang, String dapKey, ResultCallback<MenuRoot> callback) {
        if (TextUtils.isEmpty(dapKey)) {
            SharedPreferences prefs = defaultPrefs;
            String storedLang = prefs.getString("lang", "");
            // The stored language defaults to "", so an empty store never matches a real language.
            // For example, a menu saved with "en" and loaded with "fr" goes to onError.
            if (storedLang.equals(lang)) {
                loadFrom(prefs, callback);
            } else {
                callback.onError();
            }
        } else {
            SharedPreferences prefs = dapPrefs;
            String storedLang = prefs.getString("lang", "");
            String storedKey = prefs.getString("key", "");
            // Both the language and the key must match. A menu saved under key "a" loaded with key
            // "b" fails even if the languages agree.
            if (storedLang.equals(lang) && storedKey.equals(dapKey)) {
                loadFrom(prefs, callback);
            } else {
                callback.onError();
            }
        }
    }

    /**
     * Reads the menu_root entry and hands the deserialized tree to the callback, or calls onError
     * when deserialization yields null.
     */
    public final void loadFrom(SharedPreferences prefs, ResultCallback<MenuRoot> callback) {
        String data = prefs.getString("menu_root", null);
        MenuRoot root = serializer.fromJson(data, MenuRoot.class);
        if (root != null) {
            callback.onSuccess(root);
        } else {
            callback.onError();
        }
    }
}

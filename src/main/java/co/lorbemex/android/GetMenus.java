/*
 * Waits for the LanguageManager to report a language, then tries one MenuStore and falls back to
 * the other, in the order Request.source sets. The first store that answers wins, and a server
 * answer is also saved locally under the language and key. Every path in load ends in onSuccess,
 * with success false and no menus when both stores fail.
 */
package co.lorbemex.android;

import java.util.ArrayList;
import java.util.List;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

/**
 * Loads the menus (for a direct-access key, or the default set) in the SDK's language, once that
 * language is known: from the server, kept in the menu cache, or from the cache. Delivers a
 * ConfigResult; a failure on both sides is delivered as an unsuccessful result.
 */
public class GetMenus extends UseCase<GetMenus.Request, GetMenus.ConfigResult> {

    /** Ask the server first and fall back to the cached menus. */
    public static final int SOURCE_REMOTE_FIRST = 2;

    public final MenuStore local;
    public final MenuStore remote;
    public final LanguageManager languageManager;

    public GetMenus(MenuStore local, MenuStore remote, LanguageManager languageManager) {
        this.local = local;
        this.remote = remote;
        this.languageManager = languageManager;
    }

    @Override
    public void execute(final Request request) {
        final UseCaseCallback<ConfigResult> callback = useCaseCallback;
        // Loading waits until the language listener fires. The listener is cleared on its first
        // call, so a later language change does not load the menus again for this request.
        languageManager.setListener(new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged(String language) {
                languageManager.listener = null;
                load(language, request, callback);
            }
        });
    }

    private void load(final String language, final Request request, final UseCaseCallback<ConfigResult> callback) {
        // SOURCE_REMOTE_FIRST (2) puts the server first. Any other value, such as 0 or 1, starts
        // from the cache and asks the server only when the cache fails.
        final MenuStore first = request.source == SOURCE_REMOTE_FIRST ? remote : local;
        final MenuStore second = first == remote ? local : remote;
        first.loadMenu(language, request.key, new ResultCallback<MenuRoot>() {
            @Override
            public void onSuccess(MenuRoot root) {
                // Only a server answer is written back, so a cache hit is not re-saved. For
                // example, if the server is tried first and fails and the cache then succeeds,
                // nothing is saved.
                if (first == remote) {
                    local.saveMenu(language, root, request.key);
                }
                // With visibleOnly the hidden menus are filtered out; the direct-access flag comes
                // from the root either way.
                callback.onSuccess(new ConfigResult(true, request.visibleOnly ? visible(root.getMenus()) : root.getMenus(), root.isDirectAccess));
            }

            @Override
            public void onError() {
                second.loadMenu(language, request.key, new ResultCallback<MenuRoot>() {
                    @Override
                    public void onSuccess(MenuRoot root) {
                        if (second == remote) {
                            local.saveMenu(language, root, request.key);
                        }
                        callback.onSuccess(new ConfigResult(true, request.visibleOnly ? visible(root.getMenus()) : root.getMenus(), root.isDirectAccess));
                    }

                    @Override
                    public void onError() {
                        // Both stores failed, so this is reported as an unsuccessful result with
                        // an empty array, which makes hasMenus false.
                        callback.onSuccess(new ConfigResult(false, new Menu[0], false));
                    }
                });
            }
        });
    }

    /**
     * Keeps the input order: [A hidden, B, C hidden] gives [B], and an all-hidden array gives an
     * empty one.
     */
    private static Menu[] visible(Menu[] menus) {
        List<Menu> shown = new ArrayList<>();
        for (Menu menu : menus) {
            if (!menu.hidden) {
                shown.add(menu);
            }
        }
        return shown.toArray(new Menu[0]);
    }

    public static final class Request implements UseCase.RequestValues {
        /** Direct-access key; null or empty for the default menus. */
        public final String key;
        public final int source;
        public final boolean visibleOnly;

        public Request(String key, int source, boolean visibleOnly) {
            this.key = key;
            this.source = source;
            this.visibleOnly = visibleOnly;
        }
    }

    public static final class RequestBuilder {
        private RequestBuilder() {
        }

        public static Request create(String key, int source) {
            return new Request(key, source, false);
        }

        /** Only the menus not marked hidden. */
        public static Request createVisible(String key, int source) {
            return new Request(key, source, true);
        }
    }

    public static final class ConfigResult implements UseCase.ResponseValue {
        public final boolean success;
        public final Menu[] menus;
        /** The menus were served for a direct-access key. */
        public final boolean dapEnabled;
        public final boolean hasMenus;

        public ConfigResult(boolean success, Menu[] menus, boolean dapEnabled) {
            this.success = success;
            this.menus = menus;
            this.dapEnabled = dapEnabled;
            // This is derived from the array passed in, so a visibleOnly load whose menus are all
            // hidden still reports no menus.
            this.hasMenus = menus.length > 0;
        }
    }
}

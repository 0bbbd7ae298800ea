/*
 * Loads the menu tree for a language and a direct-access key with a GET to the menus endpoint. It
 * turns the JSON body and a response header into a MenuRoot, which it delivers through the given
 * ResultCallback. The save, clear and lookup methods keep no state between loads.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fetches menus over HTTP only. Clearing and saving do nothing, so getSelectedMenuId always returns
 * 0 and nothing is cached.
 */
public class MenuRepository2 implements MenuStore {

    public static WeakReference<MenuRepository2> instance;
    public final UiStateMarker apiClient;

    public MenuRepository2(
            final UiStateMarker apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void saveSelectedMenuId(final int id, final String dapKey) {
    }

    @Override
    public void clearKey(final String dapKey) {
    }

    @Override
    public int getSelectedMenuId(final String dapKey) {
        return 0;
    }

    @Override
    public void loadMenu(final String lang, final String identifier, final ResultCallback<MenuRoot> callback) {
        final HttpCallback<Menu[]> httpCallback = new HttpCallback<Menu[]>() {
            @Override
            public void onResponse(final HttpRequest httpRequest, final ApiResponse<Menu[]> response) {
                // Only exactly 200 counts as success; other codes and transport failures both
                // report onError.
                if (response.code == 200) {
                    final Menu[] menus = response.body;
                    // Headers are read from the response's failure field; when that is null, an
                    // empty HttpHeaders is used, so the header lookup finds nothing.
                    final HttpHeaders httpHeaders = response.failure != null ? response.failure : new HttpHeaders();
                    final List<String> values = httpHeaders.headers.get("Ujet-Direct-Access");
                    // Only the first header value is read. Direct access is true only when that
                    // value parses as "true", ignoring case, so an absent or different value gives
                    // false.
                    final String directAccess = values != null ? values.get(0) : null;
                    callback.onSuccess(new MenuRoot(menus, directAccess != null && Boolean.parseBoolean(directAccess)));
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Throwable throwable) {
                callback.onError();
            }
        };
        // The injected client must be a UjetApi; any other UiStateMarker throws ClassCastException
        // here.
        final UjetApi ujetApi = (UjetApi) this.apiClient;
        final HttpRequest request = new HttpRequest.HttpRequestBuilder(ujetApi.endpointUrl, "menus", HttpMethod.Get)
                .addQueryParam("lang", lang)
                .addQueryParam("direct_access_key", identifier)
                .build();
        // The body is parsed as Menu[] and the outcome reaches httpCallback, which in turn reports
        // to the caller's callback.
        ujetApi.apiRunner.enqueue(request, Menu[].class, httpCallback);
    }

    @Override
    public void saveMenu(String lang, MenuRoot menuRoot, String dapKey) {
    }
}

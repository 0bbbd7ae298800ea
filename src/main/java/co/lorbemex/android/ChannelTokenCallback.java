package co.lorbemex.android;

import co.lorbemex.android.LanguageListener;

/**
 * Once the language is known, loads the menu at params.offset either remotely or through the local
 * cache.
 */
public class ChannelTokenCallback implements LanguageListener {
    public final MenuUseCase.Params args;
    public final MenuUseCase owner;

    @Override
    public void onLanguageChanged(String locale) {
        MenuUseCase menuUseCase = this.owner;
        MenuUseCase.Params params = this.args;
        if (params.refresh) {
            ((MenuRepository) menuUseCase.dataSource).forceRefresh = true;
        }

        MenuDataSource menuService = menuUseCase.dataSource;
        int index = params.offset;
        String locale2 = params.query;
        ResultCallback callback = new MenuUseCaseCallback(menuUseCase, params);

        MenuRepository repository = (MenuRepository) menuService;
        if (repository.forceRefresh) {
            repository.loadFromRemote(index, locale, locale2, callback);
        } else {
            // locale and params.query are passed through as the two keys for both the cache lookup
            // and any remote fallback.
            repository.localDataSource.loadMenus(locale, locale2, new MenuLoadCallback(repository, index, callback, locale, locale2));
        }
    }

    public ChannelTokenCallback(MenuUseCase menuUseCase, MenuUseCase.Params params) {
        this.owner = menuUseCase;
        this.args = params;
    }
}

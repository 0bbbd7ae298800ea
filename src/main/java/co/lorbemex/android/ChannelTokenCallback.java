/*
 * Once the language is known, loads menus for the stored params in that locale. It goes straight
 * to the remote source when a refresh is forced; otherwise it goes through the data source's
 * loadMenu with a MenuLoadCallback, which falls back to remote. Results reach a
 * MenuUseCaseCallback.
 */
package co.lorbemex.android;

public class ChannelTokenCallback implements LanguageManager.LanguageListener {
    public final MenuUseCase.Params args;
    public final MenuUseCase owner;

    @Override
    public void onLanguageChanged(String locale) {
        MenuUseCase menuUseCase = this.owner;
        MenuUseCase.Params params = this.args;
        // Setting the flag before the check below makes a refresh request take the remote path.
        if (params.refresh) {
            menuUseCase.dataSource.forceRefresh = true;
        }

        MenuDataSource repository = menuUseCase.dataSource;
        int index = params.offset;
        String query = params.query;
        ResultCallback callback = new MenuUseCase.MenuUseCaseCallback(menuUseCase, params);

        if (repository.forceRefresh) {
            repository.loadFromRemote(index, locale, query, callback);
        } else {
            // MenuLoadCallback receives locale and query in its channelId and channelName slots.
            repository.dataSource.loadMenu(locale, query, new MenuLoadCallback(repository, index, callback, locale, query));
        }
    }

    public ChannelTokenCallback(MenuUseCase menuUseCase, MenuUseCase.Params params) {
        this.owner = menuUseCase;
        this.args = params;
    }
}

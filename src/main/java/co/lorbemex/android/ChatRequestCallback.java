package co.lorbemex.android;

public class ChatRequestCallback implements LanguageManager.LanguageListener {
        public final MenuPathUseCase presenter;
        public final MenuPathUseCase.MenuPathRequest request;

        public ChatRequestCallback(MenuPathUseCase menuPathUseCase, MenuPathUseCase.MenuPathRequest aVar) {
            this.presenter = menuPathUseCase;
            this.request = aVar;
        }

        @Override
        public void onLanguageChanged(String lang) {
            MenuPathUseCase presenter = this.presenter;
            MenuPathUseCase.MenuPathRequest request = this.request;
            MenuDataSource menuRepo = presenter.menuRepo;
            String bundleName = request.name;
            // One callback serves both paths, so the caller sees the same result whether it came
            // from the cache or the network.
            MenuRootCallback callback = new MenuRootCallback(presenter, request);
            MenuDataSource repository = menuRepo;
            // use the cached menu when it is valid, otherwise fetch it again
            if (repository.isCacheValid) {
                repository.dataSource.loadMenu(lang, bundleName, callback);
            } else {
                // RemoteMenuCallback also gets the language and bundle name along with the result
                // callback, to cache the fetched menus under them.
                repository.remoteDataSource.loadMenu(lang, bundleName,
                        new MenuDataSource.RemoteMenuCallback(repository, lang, bundleName, callback));
            }
        }
    }

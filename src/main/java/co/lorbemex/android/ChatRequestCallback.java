package co.lorbemex.android;

public class ChatRequestCallback implements LanguageManager.LanguageListener {
        public final MenuPathUseCase presenter;
        public final MenuPathUseCase.Request request;

        public ChatRequestCallback(MenuPathUseCase menuPathUseCase, MenuPathUseCase.Request aVar) {
            this.presenter = menuPathUseCase;
            this.request = aVar;
        }

        @Override
        public void onLanguageChanged(String lang) {
            MenuPathUseCase presenter = this.presenter;
            MenuPathUseCase.Request request = this.request;
            MenuDataSource menuRepo = presenter.menuRepo;
            String bundleName = request.bundleName;
            // One callback serves both paths, so the caller sees the same result whether it came
            // from the cache or the network.
            MenuRootCallback callback = new MenuRootCallback(presenter, request);
            // menuRepo must be a MenuRepository, because the cache flag and remote source are read
            // from its fields.
            MenuRepository repository = (MenuRepository) menuRepo;
            // use the cached menu when it is valid, otherwise fetch it again
            if (repository.cacheValid) {
                repository.loadFromCache(lang, bundleName, callback);
            } else {
                // MenuFetchCallback also gets the language and bundle name along with the result
                // callback.
                repository.remoteDataSource.fetchMenu(lang, bundleName,
                        new MenuFetchCallback(repository, callback, lang, bundleName));
            }
        }
    }

package co.lorbemex.android;

/**
 * When the language changes, loads localized strings for the new code and reports them, or an
 * error, through the owner's callback.
 */
public class LanguageRequestHandler implements LanguageManager.LanguageListener {
    public final ToggleFlagAction owner;

    public LanguageRequestHandler(ToggleFlagAction owner) {
        this.owner = owner;
    }

    @Override
    public void onLanguageChanged(String languageCode) {
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                LocalizedStrings localizedStrings = (LocalizedStrings) value;
                owner.useCaseCallback.onSuccess(new ToggleFlagAction.ActionPayload(localizedStrings));
            }

            @Override
            public void onError() {
                owner.useCaseCallback.onError();
            }
        };
        // owner.owner must be a LocalizationRepositoryImpl, or this cast throws.
        LocalizationRepositoryImpl keyedSource = ((LocalizationRepositoryImpl) owner.owner);
        // forceRefresh decides whether the lookup goes to the server (and refreshes the cache) or
        // to the cache first.
        if (keyedSource.forceRefresh) {
            keyedSource.remoteDataSource.loadMenu(languageCode, new KeyedResponseCallback(keyedSource, languageCode, resultCallback));
        } else {
            keyedSource.localDataSource.loadMenu(languageCode, new KeyedCallback(keyedSource, resultCallback, languageCode));
        }
    }
}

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
                owner.callback.onSuccess(new ToggleFlagAction.ActionPayload(localizedStrings));
            }

            @Override
            public void onError() {
                owner.callback.onError();
            }
        };
        // owner.owner must be a KeyedSource, or this cast throws.
        KeyedSource keyedSource = ((KeyedSource) owner.owner);
        // shouldCache decides whether the lookup goes through the cache or straight to the next
        // source.
        if (keyedSource.shouldCache) {
            keyedSource.cache.fetch(languageCode, new KeyedResponseCallback(keyedSource, languageCode, resultCallback));
        } else {
            keyedSource.next.fetch(languageCode, new KeyedCallback(keyedSource, resultCallback, languageCode));
        }
    }
}

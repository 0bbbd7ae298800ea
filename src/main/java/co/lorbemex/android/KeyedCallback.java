package co.lorbemex.android;

/**
 * Wraps a callback for one key. Success is passed through after a cast to LocalizedStrings.
 */
public class KeyedCallback implements ResultCallback {
    public final LocalizationRepositoryImpl owner;
    public final ResultCallback callback;
    public final String key;

    public KeyedCallback(LocalizationRepositoryImpl owner, ResultCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onError() {
        // A failure falls back to the owner's server source for the same key, handing over the original
        // callback.
        this.owner.remoteDataSource.loadMenu(this.key, this.callback);
    }

    @Override
    public void onSuccess(Object o) {
        LocalizedStrings result = (LocalizedStrings) o;
        this.callback.onSuccess(result);
    }
}

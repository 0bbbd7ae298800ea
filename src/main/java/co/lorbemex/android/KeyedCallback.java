package co.lorbemex.android;

/**
 * Wraps a callback for one key. Success is passed through after a cast to LocalizedStrings.
 */
public class KeyedCallback implements ResultCallback {
    public final KeyedOwner owner;
    public final ResultCallback callback;
    public final String key;

    public KeyedCallback(KeyedOwner owner, ResultCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onFailure() {
        // A failure falls back to the owner's store for the same key, handing over the original
        // callback.
        this.owner.store.load(this.key, this.callback);
    }

    @Override
    public void onSuccess(Object o) {
        LocalizedStrings result = (LocalizedStrings) o;
        this.callback.onSuccess(result);
    }
}

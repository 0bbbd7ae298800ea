package co.lorbemex.android;

public class KeyedResponseCallback implements ResultCallback {

    public final LocalizedStringsStore owner;
    public final String key;
    public final ResultCallback callback;

    public KeyedResponseCallback(LocalizedStringsStore owner,
                                 String key, ResultCallback callback) {
        this.owner = owner;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        LocalizedStrings response = (LocalizedStrings) result;
        // The loading flag is cleared and the result is cached under key before forwarding, so the
        // callback sees a settled store.
        LocalizedStringsStore.setLoading(owner, false);
        owner.cache.put(key, response);
        callback.onSuccess(response);
    }

    @Override
    public void onError() {
        // Errors pass straight through, and nothing is cached.
        callback.onError();
    }
}

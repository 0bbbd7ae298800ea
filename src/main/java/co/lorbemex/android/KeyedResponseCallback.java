package co.lorbemex.android;

public class KeyedResponseCallback implements ResultCallback {

    public final LocalizationRepositoryImpl owner;
    public final String key;
    public final ResultCallback callback;

    public KeyedResponseCallback(LocalizationRepositoryImpl owner,
                                 String key, ResultCallback callback) {
        this.owner = owner;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        LocalizedStrings response = (LocalizedStrings) result;
        // The refresh flag is cleared and the result is cached under key before forwarding, so the
        // callback sees a settled store.
        owner.forceRefresh = false;
        owner.localDataSource.saveMenu(key, response);
        callback.onSuccess(response);
    }

    @Override
    public void onError() {
        // Errors pass straight through, and nothing is cached.
        callback.onError();
    }
}

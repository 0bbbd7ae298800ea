/*
 * Wraps a callback for local CompanySettings loads. On success it passes the settings to the
 * remote loader's loadItem, forwards them to the wrapped callback, then clears the data source's
 * cached flag. Errors are forwarded unchanged.
 */
package co.lorbemex.android;

public class LocalSaveCallback implements ResultCallback {
    public final CachedDataSource cachedDataSource;
    public final ResultCallback callback;

    @Override
    public void onSuccess(Object o) {
        CompanySettings t = (CompanySettings) o;
        cachedDataSource.remote.loadItem(t);
        callback.onSuccess(t);
        // With cached cleared, the next fetch tries the remote loader first again.
        CachedDataSource.setCached(cachedDataSource, false);
    }

    @Override
    public void onError() {
        callback.onError();
    }

    public LocalSaveCallback(CachedDataSource cachedDataSource, ResultCallback callback) {
        this.cachedDataSource = cachedDataSource;
        this.callback = callback;
    }
}

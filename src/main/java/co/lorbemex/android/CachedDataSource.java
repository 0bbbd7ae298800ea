/*
 * Loads CompanySettings from a remote or a local ItemLoader. When cached is false, fetch tries
 * remote first and falls back to local on error; when it is true, fetch goes straight to local.
 * Every local load goes through LocalSaveCallback, which passes the settings to the remote
 * loader's loadItem and then clears cached.
 */
package co.lorbemex.android;

import java.lang.ref.WeakReference;

public class CachedDataSource implements SessionEvent {
    public static WeakReference<CachedDataSource> instance;
    public boolean cached;
    public ItemLoader local;
    public ItemLoader remote;

    public CachedDataSource(ItemLoader remote, ItemLoader local) {
        this.remote = remote;
        this.local = local;
    }

    /**
     * A static setter that returns the value it stored; LocalSaveCallback calls it to reset the
     * flag.
     */
    public static boolean setCached(CachedDataSource dataSource, boolean cached) {
        dataSource.cached = cached;
        return cached;
    }

    public void fetch(final ResultCallback<CompanySettings> callback) {
        if (cached) {
            fetchFromLocal(callback);
        } else {
            remote.loadItems(new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    CompanySettings t = (CompanySettings) o;
                    callback.onSuccess(t);
                }

                @Override
                public void onError() {
                    // A remote failure is followed by a single local attempt and no retry of the
                    // remote loader.
                    local.loadItems(new LocalSaveCallback(CachedDataSource.this, callback));
                }
            });
        }
    }

    public final void fetchFromLocal(ResultCallback<CompanySettings> callback) {
        local.loadItems(new LocalSaveCallback(CachedDataSource.this, callback));
    }
}

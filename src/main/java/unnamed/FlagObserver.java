package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

/** Drops a flag cache's rows when its provider reports a change. */
public final class FlagObserver extends ContentObserver {
    public final ContentProviderFlagCache cache;

    public FlagObserver(ContentProviderFlagCache cache, Handler handler) {
        super(handler);
        this.cache = cache;
    }

    @Override
    public void onChange(boolean selfChange) {
        cache.invalidate();
    }
}

/*
 * Caches key/value string flags read from a content provider URI, with one shared instance per
 * URI. The map is loaded on the first lookup using double-checked locking and kept until
 * invalidate clears it. After that, the next lookup queries the provider again, and registered
 * listeners are told of the reset. Each instance registers a content observer for its URI when it
 * is built, and unregisterAll removes every observer and forgets every instance.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ContentProviderFlagCache implements FlagSource {
    /**
     * Instances keyed by URI. The map is read and written only under the class lock, which
     * getInstance and unregisterAll both take.
     */
    public static final Map INSTANCES;
    public static final String[] COLUMNS = {"key", "value"};
    public final Uri uri;
    public final ContentResolver resolver;
    public final ContentObserver observer = new FlagObserver(this, null);
    public final Object lock = new Object();
    /**
     * Null means not loaded yet, invalidated, or failed to load. It is volatile so the unlocked
     * first check in loadFlags sees a map stored by another thread.
     */
    public volatile Map flagMap;
    public final List listeners = new ArrayList();

    static {
        ArrayMap valueList = new ArrayMap();
        INSTANCES = valueList;
    }

    public static ContentProviderFlagCache getInstance(ContentResolver resolver, Uri uri) {
        Map map = INSTANCES;
        synchronized (ContentProviderFlagCache.class) {
            ContentProviderFlagCache holder = (ContentProviderFlagCache)map.get(uri);
            // If the constructor throws SecurityException, control falls through to return holder,
            // which is null here, so nothing is cached and the caller gets null.
            if (holder == null) {
                try {
                    ContentProviderFlagCache cache = new ContentProviderFlagCache(resolver, uri);
                    try {
                        map.put(uri, cache);
                        return cache;
                    }
                    catch (SecurityException e) {
                    }
                    return cache;
                }
                catch (SecurityException e) {
                }
            }
            return holder;
        }
    }

    public static synchronized void unregisterAll() {
        for (ContentProviderFlagCache cache : (Collection<ContentProviderFlagCache>) INSTANCES.values()) {
            cache.resolver.unregisterContentObserver(cache.observer);
        }
        INSTANCES.clear();
    }

    public ContentProviderFlagCache(ContentResolver resolver, Uri uri) {
        if (resolver == null) {
            throw null;
        }
        if (uri == null) {
            throw null;
        }
        this.resolver = resolver;
        this.uri = uri;
        // notifyForDescendants is false, so only changes reported for this exact URI reach the
        // observer.
        resolver.registerContentObserver(uri, false, observer);
    }

    @Override
    public final Object getValue(String key) {
        // Both a missing key and a provider that failed to load give null.
        return (String) loadFlags().get(key);
    }

    public final Map loadFlags() {
        Map map = flagMap;
        if (map == null) {
            synchronized (lock) {
                // Checked again under the lock, so threads that raced past the first check reuse
                // the map the winning thread stored.
                map = flagMap;
                if (map == null) {
                    // The query reads disk on the calling thread, so StrictMode disk-read checks
                    // are relaxed during the load, and the previous policy is restored in finally.
                    StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        map = (Map) SafeCall.call(() -> {
                            Cursor cursor = resolver.query(uri, COLUMNS, null, null, null);
                            if (cursor == null) {
                                return Collections.emptyMap();
                            }
                            try {
                                int count = cursor.getCount();
                                if (count == 0) {
                                    return Collections.emptyMap();
                                } else {
                                    // Small result sets use the compact map.
                                    Map values = count <= 256 ? new ArrayMap(count) : new HashMap(count, 1.0F);
                                    // Column 0 is the key and column 1 the value; a later
                                    // duplicate key overwrites an earlier one. A HashMap with
                                    // capacity count and load factor 1.0 never resizes while
                                    // filling; for example, 300 rows get a 512-slot table.
                                    while (cursor.moveToNext()) {
                                        values.put(cursor.getString(0), cursor.getString(1));
                                    }
                                    return values;
                                }
                            } finally {
                                cursor.close();
                            }
                        });
                    } catch (SecurityException | SQLiteException | IllegalStateException e) {
                        Log.e("ConfigurationContentLoader",
                                "PhenotypeFlag unable to load ContentProvider, using default values");
                        // Storing null on failure makes the next lookup retry the query, while
                        // this lookup returns an empty map.
                        map = null;
                    } finally {
                        StrictMode.setThreadPolicy(threadPolicy);
                    }
                    flagMap = map;
                }
            }
        }
        return map != null ? map : Collections.emptyMap();
    }

    public final void invalidate() {
        // Clearing under the same lock the loader holds means a load already in progress finishes
        // and stores its map first, so that map cannot outlive this reset.
        synchronized (lock) {
            this.flagMap = null;
            FlagValue.invalidateAll();
        }
        synchronized (this) {
            // Listeners are called while holding this instance's monitor, after the map is
            // cleared, so their next lookup reloads.
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                FlagListener l = (FlagListener)iterator.next();
                l.onInvalidate();
            }

        }
    }
}

/*
 * Each flag caches its value against one global generation counter. invalidateAll bumps the
 * counter, and get rereads only when the counter differs from the generation it stored. Reads go
 * through ContentProviderFlagCache for the flag's uri, and flags with a Boolean default get their
 * raw text parsed.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One flag read from the flag provider of a package, falling back to its default. The value is
 * kept until invalidateAll, which the provider's change observer calls.
 */
public final class FlagValue {
    private static final AtomicInteger generation = new AtomicInteger();
    private static volatile Context context;

    public final Uri uri;
    public final String name;
    public final Object defaultValue;
    /**
     * -1 differs from the counter, which starts at 0, so the first get always reads.
     */
    private volatile int cachedGeneration = -1;
    private volatile Object cached;

    public FlagValue(Uri uri, String name, Object defaultValue) {
        this.uri = uri;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** Gives the flags the context whose content resolver reads them. */
    public static void init(Context appContext) {
        // Keeps the application context so that a passed Activity is not retained. The bump then
        // drops defaults cached before init.
        context = appContext.getApplicationContext();
        invalidateAll();
    }

    public static void invalidateAll() {
        generation.incrementAndGet();
    }

    public Object get() {
        int current = generation.get();
        // Not locked, so two threads may both read. cached is written before cachedGeneration, so
        // a thread that sees the new generation also sees its value. If invalidateAll runs during
        // read, the stored generation is already stale and the next get reads again.
        if (cachedGeneration != current) {
            cached = read();
            cachedGeneration = current;
        }
        return cached;
    }

    private Object read() {
        Context c = context;
        // Before init there is no resolver, so the default is returned, and it is cached until the
        // next invalidateAll.
        if (c == null) {
            return defaultValue;
        }
        ContentProviderFlagCache cache = ContentProviderFlagCache.getInstance(c.getContentResolver(), uri);
        Object raw = cache == null ? null : cache.getValue(name);
        if (raw == null) {
            return defaultValue;
        }
        // For boolean flags, "true" or "false" in any case and "1" or "0" are accepted. Any other
        // text, such as "yes", falls back to the default, and other flag types return the raw
        // object.
        if (defaultValue instanceof Boolean) {
            String s = raw.toString();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return Boolean.FALSE;
            }
            return defaultValue;
        }
        return raw;
    }
}

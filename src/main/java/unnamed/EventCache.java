/*
 * Suppresses repeated events through one static map shared by all callers. isCached returns true
 * only when an unexpired entry under the event's key holds the same cacheable JSON text. Otherwise
 * it refreshes the entry through cacheEvent and returns false, and an exception also yields false.
 * The public methods lock on the class, but cacheEvent takes no lock of its own.
 */
package unnamed;

import com.forter.mobile.fortersdk.api.ForterClient;
import com.forter.mobile.fortersdk.interfaces.IForterCacheableEvent;
import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import java.util.HashMap;

public final class EventCache {

    public static final HashMap<String, LongStringPair> cacheEntries = new HashMap<>();

    public static synchronized boolean isCached(IForterCacheableEvent inputEvent) {
        if (null == inputEvent) {
            return false;
        }

        try {
            // A null event type throws in the switch below and ends in the catch, which returns
            // false.
            String eventType = inputEvent.getEventType();
            switch (eventType) {
                case "app/network":
                // A network event whose currentNetworkType is wifi gets the key app/networkwifi,
                // so each network type is tracked on its own. A missing field appends nothing.
                case "app/network2": {
                    eventType = eventType + inputEvent.getEventDataJSON().optString("currentNetworkType", "");
                }
            }

            if (!cacheEntries.containsKey(eventType)) {
                cacheEvent(inputEvent, eventType);
                inputEvent.getEventType();
                Logger.info();
                return false;
            }

            LongStringPair existingEntry = cacheEntries.get(eventType);
            if (null != existingEntry) {
                // key holds the expiry time in milliseconds, so an entry whose time has passed is
                // overwritten and the event counts as new.
                boolean bExpired = existingEntry.key < System.currentTimeMillis();
                if (bExpired) {
                    cacheEvent(inputEvent, eventType);
                    Logger.info();
                    return false;
                }
                // In case we encounter a null, then no data can be compared.
                else if (null != existingEntry) {
                    String eventInfo = inputEvent.toCacheableJSON().toString();
                    // The comparison is on the full JSON text, so any change in a cached field
                    // makes the event notable.
                    boolean isEqual = null != existingEntry.value && existingEntry.value.equals(eventInfo);
                    if (isEqual) {
                        Logger.info();
                        return true;
                    }

                }
            }

            // We arrive here in two cases:
            // 1. The event is 'notable', i.e. has information different to a previous one that was cached
            // 2. The cache entry is 'null'
            // In both cases we need to reset cache
            cacheEvent(inputEvent, eventType);
            Logger.info();
            inputEvent.toCacheableJSON().toString();
            Logger.info();
            Logger.info();
            return false;
        } catch (Exception ex) {
            Logger.warn();
        }
        return false;
    }

    public static synchronized void clearCache() {
        cacheEntries.clear();
    }

    public static boolean cacheEvent(IForterCacheableEvent inputEvent, String eventType) {
        ForterSDKConfiguration config = ForterClient.getInstance().getCurrentConfiguration();
        // Without a configuration nothing is stored, so the next isCached call for this key again
        // finds no entry.
        if (null == config) {
            return false;
        }
        int eventCacheTimeSeconds = config.getEventCacheForSeconds();
        // The 1000L keeps the product in long arithmetic. With 30 seconds and a current time of
        // 1,000,000 ms, the entry expires at 1,030,000 ms.
        Long eventExpirationTime = System.currentTimeMillis() + eventCacheTimeSeconds * 1000L;
        LongStringPair pair = new LongStringPair(eventExpirationTime, inputEvent.toCacheableJSON().toString());
        cacheEntries.put(eventType, pair);
        return true;
    }
}

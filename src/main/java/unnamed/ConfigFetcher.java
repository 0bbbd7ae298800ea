/*
 * Downloads the remote configuration for a site and retries by recursion. An error or missing
 * status, an empty decoded body, or any thrown error makes it call itself with one fewer retry,
 * and once the count reaches zero it returns a default RemoteConfig. Each attempt closes its own
 * response in its finally block.
 */
package unnamed;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.UUID;

public final class ConfigFetcher {

    /**
     * Shared static formatter; every constructor call sets rounding to UP on this same instance.
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("#");

    /**
     * Scheme and host the configuration is fetched from; "#SID#" is replaced by the site id. Runs
     * and tests on this machine point it at a local server.
     */
    public static String configHost = "https://#SID#.cdn4.forter.com";

    public ConfigFetcher() {
        decimalFormat.setRoundingMode(RoundingMode.UP);
    }

    public final RemoteConfig fetchConfiguration(String siteId, String uid, HttpRequester httpRequester, int remainingRetryCount) {
        // Bounds the recursion: a starting count of 3 allows at most three requests, whose URLs
        // carry r=3, r=2 and r=1.
        if (remainingRetryCount <= 0) {
            return new RemoteConfig();
        }
        HttpRequester.Response2 resp = null;

        try {
            try {
                // Whole minutes since the epoch, so every request in the same minute carries the
                // same t; e.g. 120000 ms formats as "2".
                String format = decimalFormat.format(System.currentTimeMillis() / 60000L);
                // A fresh random seed makes every request URL different, even within one minute.
                String uuid = UUID.randomUUID().toString();
                String url = (configHost + "/mob/v3/#SID#/prop.json?t=#TS#&s=#BS#&u=#UID#&r=#RT#&seed=#SEED#&bn=#BNUMBER#&bv=#BNAME#")
                        .replace("#SID#", siteId)
                        .replace("#UID#", uid)
                        .replace("#TS#", format)
                        .replace("#RT#", String.valueOf(remainingRetryCount))
                        .replace("#BS#", "a17a0fb090b4f752fcf0a0640993b6e7")
                        .replace("#BNUMBER#", "74")
                        .replace("#BNAME#", "2.4.11")
                        .replace("#SEED#", uuid);

                "Fetching conf from URL: ".concat(String.valueOf(url));
                Logger.logDebug();

                resp = httpRequester.send(url, null, null);

                ForterResponse forterResponse = new ForterResponse(resp);
                // -1 marks a response with no status; it and any status of 300 or above lead to a
                // retry.
                if (forterResponse.statusCode >= 300 || forterResponse.statusCode == -1) {
                    return fetchConfiguration(siteId, uid, httpRequester, remainingRetryCount - 1);
                }

                try {
                    String decode = PayloadCompressor.decode(forterResponse.body);
                    if (decode == null || decode.length() <= 0) {
                        Logger.reportError();
                        return fetchConfiguration(siteId, uid, httpRequester, remainingRetryCount - 1);
                    }
                    return new RemoteConfig(decode);
                } catch (Throwable th) {
                    Logger.logWarning();
                    return fetchConfiguration(siteId, uid, httpRequester, remainingRetryCount - 1);
                }
            } catch (Throwable th2) {
                Logger.logWarning();
                // The failed response is released before retrying
                RequestSender.close(resp);
                // Clearing resp keeps the outer finally from closing the same response a second
                // time.
                resp = null;
                return fetchConfiguration(siteId, uid, httpRequester, remainingRetryCount - 1);
            }
        } finally {
            RequestSender.close(resp);
        }
    }
}

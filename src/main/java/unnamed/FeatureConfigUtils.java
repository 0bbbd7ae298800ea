/*
 * Helpers for reading remote feature configuration. They flatten a JSON object into key/value
 * entries, look up entries and features by name, and parse entry values as JSON. They also apply a
 * "globalConfiguration" feature's overrides to an SDK configuration and rate-limit a feature
 * through per-feature SharedPreferences counters or timestamps. Priority strings are compared as
 * integers against a threshold of 500. Most lookups catch failures, log or report them, and return
 * null, false or the input unchanged instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.forter.mobile.fortersdk.api.ForterClientProxy;
import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FeatureConfigUtils {

    /**
     * Returns an empty array for null, for an object with no keys, or on any failure; a failure
     * partway through the loop discards the entries already collected.
     */
    public static ConfigEntry[] toPairs(JSONObject jsonObject) {
        ConfigEntry[] emptyEntries = new ConfigEntry[0];
        if (jsonObject != null) {
            try {
                if (jsonObject.keys().hasNext()) {
                    ArrayList arrayList = new ArrayList();
                    Iterator itKeys = jsonObject.keys();

                    while (itKeys.hasNext()) {
                        String key = (String) itKeys.next();
                        String value = jsonObject.getString(key);
                        if (key != null && value != null) {
                            arrayList.add(new ConfigEntry(key, value));
                        }
                    }

                    // Passing a zero-length typed array makes toArray allocate a ConfigEntry[] of
                    // the right size.
                    return (ConfigEntry[]) arrayList.toArray(emptyEntries);
                }
            } catch (Exception e) {
                Logger.error();
            }
        }
        return emptyEntries;
    }

    /**
     * Only JSONObject and JSONArray targets are handled; any other class, a missing entry or
     * malformed JSON returns null, and malformed JSON is also reported with the config name.
     */
    public static <T> T parseConfig(ConfigEntry[] pairs, String configName, Class<T> clazz) {
        ConfigEntry entry = findPair(pairs, configName);
        if (entry != null) {
            String exceptionDesc;
            if (JSONObject.class == clazz) {
                try {
                    return clazz.cast(new JSONObject(entry.value));
                } catch (JSONException e) {
                    exceptionDesc = e.toString();
                    ForterClientProxy.getInstance().sendError(String.format("Failed parsing %s config JSON", configName), exceptionDesc);
                }
            } else if (JSONArray.class == clazz) {
                try {
                    return clazz.cast(new JSONArray(entry.value));
                } catch (JSONException e) {
                    exceptionDesc = e.toString();
                    ForterClientProxy.getInstance().sendError(String.format("Failed parsing %s config JSON", configName), exceptionDesc);
                }

            }
        }
        return null;
    }

    /**
     * Returns the first entry whose key matches, so later duplicates are never reached; a null
     * element throws inside the loop and also yields null.
     */
    public static ConfigEntry findPair(ConfigEntry[] pairs, String key) {
        try {
            if(!ArrayHelper.isNullOrEmpty(pairs)) {
                for (ConfigEntry pair : pairs) {
                    if (pair.key.equals(key)) {
                        return pair;
                    }
                }
            }

            return null;
        } catch (Throwable e) {
            Logger.error();
            return null;
        }
    }

    public static JSONArray findJsonArray(ConfigEntry[] pairs, String configName) {
        return parseConfig(pairs, configName, JSONArray.class);
    }

    public static JSONObject findJsonObject(ConfigEntry[] pairs, String configName) {
        return parseConfig(pairs, configName, JSONObject.class);
    }

    /**
     * Linear scan returning the first feature whose "featureName" matches; a null array or an
     * element without that field throws, which abandons the scan and returns null.
     */
    public static JSONObject findFeatureJson(JSONArray featuresJson, String featureName) {
        try {
            for (int i = 0; i < featuresJson.length(); i++) {
                JSONObject featureJson = featuresJson.getJSONObject(i);
                if (featureJson.getString("featureName").equals(featureName)) {
                    return featureJson;
                }
            }
            return null;
        } catch (Throwable e) {
            Logger.error();
            return null;
        }
    }

    /**
     * Applies overrides that were specified in the global configuration of the sdk.
     **/
    public static ForterSDKConfiguration applyGlobalOverrides(ForterSDKConfiguration forterSDKConfiguration, JSONArray configurationJson) {
        try {
            JSONObject jsonGlobalOverrides = findFeatureJson(configurationJson, "globalConfiguration");
            if (jsonGlobalOverrides == null) {
                return forterSDKConfiguration;
            }
            // getJSONObject throws when "keysOverride" is absent, which the catch turns into a
            // reported error and the unchanged configuration.
            JSONObject globalConfigurationOverride = jsonGlobalOverrides.getJSONObject("keysOverride");
            // An empty override object also returns the given configuration as is.
            if (globalConfigurationOverride != null && globalConfigurationOverride.keys().hasNext()) {
                // Overrides are written to a new configuration constructed from the given one, and
                // that new object is what gets returned.
                ForterSDKConfiguration overriddenConfiguration = new ForterSDKConfiguration(forterSDKConfiguration);
                Iterator<String> keys = globalConfigurationOverride.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = globalConfigurationOverride.getString(key);
                    // Any exception inside this loop, for example from getString or
                    // setConfigurationValue, reaches the catch, which returns the original
                    // configuration and drops the overrides applied so far.
                    if (key != null) {
                        if (value != null) {
                            String.format("Overriding configuration value: %s with %s", key, value);
                            Logger.debug();
                            overriddenConfiguration.setConfigurationValue(ConfigKey.valueOf(key), value);
                        }
                    }
                }
                return overriddenConfiguration;
            }
            return forterSDKConfiguration;
        } catch (Throwable th) {
            Logger.error();
            ForterClientProxy.getInstance().sendError("RTConfigurationUtils::processSDKConfigurationArray got exception", th.getMessage());
            return forterSDKConfiguration;
        }
    }

    /**
     * Returns true when the feature's limiter holds this call back. Only high-priority sections are
     * read. No limiter, or one with neither "count" nor "ms", returns false. A count of 0 throws
     * and is reported, returning false.
     */
    public static boolean isRateLimited(Context context, RemoteConfig remoteConfig, String featureName, long currentTimeMs) {
        try {
            String limiter = getHighPriorityValue(remoteConfig, featureName, "limiter");
            if (!TextUtils.isEmpty(limiter)) {
                JSONObject limiterJson = new JSONObject(limiter);
                // When a limiter has both fields, "count" wins and "ms" is ignored.
                if (limiterJson.has("count")) {
                    int limitCount = limiterJson.getInt("count");
                    SharedPreferences sp = PermissionUtils.getSharedPreferences(context);
                    // The key is per feature, e.g. "checkout_count" for feature "checkout", so
                    // each feature keeps its own counter.
                    String countKey = String.format(Locale.ENGLISH, "%s_count", new Object[]{featureName});
                    int count = sp.getInt(countKey, 0);
                    // The stored counter is incremented even on limited calls, so every call
                    // advances the cycle; apply() writes asynchronously.
                    sp.edit().putInt(countKey, count + 1).apply();
                    // Passes on the first call and then every limitCount-th call. With count 3,
                    // calls 1, 4 and 7 pass; the others are limited.
                    return count % limitCount != 0;
                } else if (limiterJson.has("ms")) {
                    long msBetweenEvents = limiterJson.getLong("ms");
                    SharedPreferences preferences = PermissionUtils.getSharedPreferences(context);
                    String msKey = String.format(Locale.ENGLISH, "%s_last_ms", new Object[]{featureName});
                    long lastSent = preferences.getLong(msKey, 0);
                    // lastSent defaults to 0, so the first call passes once currentTimeMs reaches
                    // ms. With ms 1000 and a last send at 5000, a call at 5800 is limited, while
                    // one at 6000 passes and stores 6000.
                    boolean shouldSend = currentTimeMs - lastSent >= msBetweenEvents;
                    if (shouldSend) {
                        // Only passing calls move the timestamp, so the window is measured from
                        // the last call that passed, not from the last call made.
                        preferences.edit().putLong(msKey, currentTimeMs).apply();
                    }
                    return !shouldSend;
                }
            }
        } catch (Throwable th) {
            ForterClientProxy.getInstance().sendError(String.format("Failed parsing %s limiter", new Object[]{featureName}), th.toString());
        }
        return false;
    }

    /**
     * Returns the key's override value only when the section exists and its priority is high; a
     * low-priority section or an absent key gives null.
     */
    public static String getHighPriorityValue(RemoteConfig remoteConfig, String featureName, String key) {
        FeatureConfig featureConfig = remoteConfig.findSection(featureName);
        if (featureConfig == null) {
            return null;
        }
        if (isHighPriority(featureConfig.priority)) {
            ConfigEntry entry = findPair(featureConfig.keysOverride, key);
            if (entry != null) {
                return entry.value;
            }
            return null;
        }
        return null;
    }

    /**
     * 499 is low and 500 is high.
     */
    public static boolean isHighPriorityLevel(int priority) {
        return priority >= 500;
    }

    /**
     * A null or non-numeric priority makes parseInt throw, which returns false.
     */
    public static boolean isHighPriority(String priority) {
        try {
            return isHighPriorityLevel(Integer.parseInt(priority));
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Unlike the negation of isHighPriority, a null or non-numeric priority also returns false
     * here, so such a value is neither high nor below high.
     */
    public static boolean isBelowHighPriority(String priority) {
        try {
            if (!isHighPriorityLevel(Integer.parseInt(priority))) {
                return true;
            }
        } catch (NumberFormatException ignored) {
        }
        return false;
    }
}

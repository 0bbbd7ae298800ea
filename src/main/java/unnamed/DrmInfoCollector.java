/*
 * Reads DRM properties and metrics from MediaDrm for the Widevine, ClearKey and PlayReady schemes,
 * as directed by the "dri" runtime config. It also reads the Widevine device-unique ID and lists
 * the engines that DrmManagerClient reports. getDrmInfo picks each scheme's config and calls
 * collectDrmProperties, which opens MediaDrm sessions, one per configured security level for
 * Widevine. readDrmProperties and readPropertiesInto then fetch typed values through getDrmValue
 * or getPersistableValue and hand them to PropertyUtils.putProperty. Each MediaDrm created here is
 * passed to releaseDrm in a finally block. Failures are caught and either recorded under "error"
 * or dropped, so callers get partial results rather than exceptions.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DrmInfoCollector
{
    /**
     * Scheme identifiers handed to MediaDrm; getDrmInfo pairs each one with its config and output
     * key ("wV", "cK", "pR").
     */
    public static final UUID CLEARKEY_UUID;
    public static final UUID PLAYREADY_UUID;
    public static final UUID WIDEVINE_UUID;
    
    static {
        CLEARKEY_UUID = new UUID(-2129748144642739255L, 8654423357094679310L);
        PLAYREADY_UUID = new UUID(-7348484286925749626L, -6083546864340672619L);
        WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
    }
    
    /**
     * For "long", returns the bundle value, or -1 when the key is missing. For "lArr", returns a
     * JSONArray of the longs, or an empty array when the key is missing. Any other type or a
     * thrown error gives null, and readPropertiesInto then skips the entry.
     */
    public static Object getPersistableValue(final PersistableBundle persistableBundle, final String key, final String type) {
        try {
            if ("long".equals(type)) {
                return persistableBundle.getLong(key, -1L);
            }
            if ("lArr".equals(type)) {
                final long[] longArray = persistableBundle.getLongArray(key);
                if (longArray != null) {
                    return new JSONArray(longArray);
                }
                return new JSONArray();
            }
        }
        catch (Throwable t) {}
        return null;
    }
    
    /**
     * A null result tells trySetSecurityLevel that the session's level cannot be read, so that
     * level is not used.
     */
    public static String getSecurityLevel(final MediaDrm mediaDrm) {
        try {
            return mediaDrm.getPropertyString("securityLevel");
        }
        catch (Throwable t) {
            return null;
        }
    }
    
    /**
     * Opens a session only when the device supports the scheme. Returns the Base64 text of the
     * "deviceUniqueId" bytes, "" when the property array is null, and null when the scheme is
     * unsupported or the read fails.
     */
    public static String getWidevineDeviceId() {
        final UUID widevineUuid = DrmInfoCollector.WIDEVINE_UUID;
        String value = null;
        if (MediaDrm.isCryptoSchemeSupported(widevineUuid)) {
            MediaDrm mediaDrm = null;
            try {
                mediaDrm = new MediaDrm(widevineUuid);
                value = getDrmValue(mediaDrm, "deviceUniqueId", "bArr");
            }
            catch (Throwable t) {}
            finally {
                releaseDrm(mediaDrm);
            }
        }
        return value;
    }
    
    /**
     * "str" reads a string property. "bArr" reads bytes and Base64-encodes them with the NO_WRAP
     * flag, so bytes {0x01, 0x02} become "AQI=" with no line break. An unknown type or a thrown
     * error returns null.
     */
    public static String getDrmValue(final MediaDrm mediaDrm, final String name, final String type) {
        try {
            if ("str".equals(type)) {
                return mediaDrm.getPropertyString(name);
            }
            if ("bArr".equals(type)) {
                final byte[] propertyByteArray = mediaDrm.getPropertyByteArray(name);
                if (propertyByteArray != null) {
                    return Base64.encodeToString(propertyByteArray, 2);
                }
                return "";
            }
        }
        catch (Throwable t) {}
        return null;
    }
    
    /**
     * Returns the names of the available DRM engines, skipping empty ones. The client is closed in
     * finally with close() on N and later and release() on earlier versions; an exception only
     * shortens the list.
     */
    public static JSONArray getDrmEngines(final Context context) {
        final JSONArray jsonArray = new JSONArray();
        DrmManagerClient drmManagerClient = null;
        try {
            drmManagerClient = new DrmManagerClient(context);
            final String[] availableDrmEngines = drmManagerClient.getAvailableDrmEngines();
            if (!ArrayHelper.isEmptyArray(availableDrmEngines)) {
                final String[] array = availableDrmEngines;
                for (int length = array.length, i = 0; i < length; ++i) {
                    final String engine = array[i];
                    if (!TextUtils.isEmpty(engine)) {
                        jsonArray.put(engine);
                    }
                }
            }
        }
        catch (Throwable t) {}
        finally {
            if (drmManagerClient != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    drmManagerClient.close();
                }
                else {
                    drmManagerClient.release();
                }
            }
        }
        return jsonArray;
    }
    
    /**
     * Returns null when the "dri" section is missing. Otherwise, a scheme's key appears only when
     * its config object exists, because collectDrmProperties always returns an object, even if
     * that object holds only "error".
     */
    public static JSONObject getDrmInfo() {
        final JSONObject result = new JSONObject();
        try {
            final ConfigEntry[] configPackages = RtConfigHelper.getConfigPackages("dri");
            if (configPackages == null) {
                return null;
            }
            final JSONObject widevineConfig = FeatureConfigUtils.findJsonObject(configPackages, "wV");
            final JSONObject clearKeyConfig = FeatureConfigUtils.findJsonObject(configPackages, "cK");
            final JSONObject playReadyConfig = FeatureConfigUtils.findJsonObject(configPackages, "pR");
            JSONObject playReadyInfo = null;
            JSONObject widevineInfo;
            if (widevineConfig != null) {
                // The third argument is the minimum SDK_INT for that scheme; below it,
                // collectDrmProperties reports {"error":"not supported"}.
                widevineInfo = collectDrmProperties(widevineConfig, DrmInfoCollector.WIDEVINE_UUID, 18);
            }
            else {
                widevineInfo = null;
            }
            JSONObject clearKeyInfo;
            if (clearKeyConfig != null) {
                clearKeyInfo = collectDrmProperties(clearKeyConfig, DrmInfoCollector.CLEARKEY_UUID, 21);
            }
            else {
                clearKeyInfo = null;
            }
            if (playReadyConfig != null) {
                playReadyInfo = collectDrmProperties(playReadyConfig, DrmInfoCollector.PLAYREADY_UUID, 18);
            }
            try {
                if (widevineInfo != null) {
                    result.put("wV", widevineInfo);
                }
                if (clearKeyInfo != null) {
                    result.put("cK", clearKeyInfo);
                }
                if (playReadyInfo != null) {
                    result.put("pR", playReadyInfo);
                }
            }
            catch (JSONException ex) {}
        }
        catch (Throwable t) {}
        return result;
    }
    
    @SuppressLint({ "NewApi", "WrongConstant" })
    public static JSONObject collectDrmProperties(final JSONObject config, final UUID uuid, final int minSdkVersion) {
        final JSONObject result = new JSONObject();
        try {
            String error = null;
            if (Build.VERSION.SDK_INT >= minSdkVersion && MediaDrm.isCryptoSchemeSupported(uuid)) {
                final JSONArray props = config.optJSONArray("props");
                final JSONArray metrics = config.optJSONArray("metrics");
                final JSONArray securityLevels = config.optJSONArray("securityLevels");
                if (!ArrayHelper.isEmptyJsonArray(props) || !ArrayHelper.isEmptyJsonArray(metrics)) {
                    MediaDrm mediaDrm = null;
                    if (DrmInfoCollector.WIDEVINE_UUID.equals(uuid) && !ArrayHelper.isEmptyJsonArray(securityLevels)) {
                        // Widevine values are read once for every configured security level
                        for (int i = 0; i < securityLevels.length(); ++i) {
                            try {
                                final String level = securityLevels.optString(i);
                                if (!ArrayHelper.isEmptyString(level)) {
                                    mediaDrm = new MediaDrm(uuid);
                                    if (trySetSecurityLevel(mediaDrm, level)) {
                                        readDrmProperties(mediaDrm, props, metrics, result, level);
                                    }
                                }
                            }
                            catch (Throwable t) {
                                // Breaking with error set also skips the default-level read below,
                                // so the result holds the "error" plus any values read from
                                // earlier levels.
                                error = t.toString();
                                break;
                            }
                            finally {
                                releaseDrm(mediaDrm);
                            }
                        }
                        // An empty result here means no level could be selected or read, so the
                        // default-level read below is tried instead.
                        if (!ArrayHelper.isEmptyJsonObject(result)) {
                            if (config.optBoolean("cleanProps")) {
                                flattenDuplicateValues(result);
                            }
                            return result;
                        }
                    }
                    if (error == null) {
                        try {
                            mediaDrm = new MediaDrm(uuid);
                            readDrmProperties(mediaDrm, props, metrics, result, null);
                        }
                        catch (Throwable t) {
                            error = t.toString();
                        }
                        finally {
                            releaseDrm(mediaDrm);
                        }
                    }
                }
            }
            else {
                error = "not supported";
            }
            if (error != null) {
                try {
                    result.put("error", error);
                }
                catch (JSONException ex) {}
            }
        }
        catch (Throwable t) {}
        return result;
    }
    
    /**
     * Props are read from the MediaDrm session itself. Metrics come from getMetrics() only on P
     * and later, and any failure reading them is dropped without affecting the props already
     * written.
     */
    public static void readDrmProperties(final MediaDrm mediaDrm, final JSONArray props, final JSONArray metrics, final JSONObject target, final String securityLevel) {
        if (!ArrayHelper.isEmptyJsonArray(props)) {
            readPropertiesInto(mediaDrm, props, target, securityLevel);
        }
        if (!ArrayHelper.isEmptyJsonArray(metrics) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                final PersistableBundle drmMetrics = mediaDrm.getMetrics();
                if (drmMetrics != null) {
                    JSONObject metricsTarget;
                    // Reuses an existing "metrics" object so that the calls for each security
                    // level add to one metrics object instead of replacing the previous level's
                    // values.
                    if ((metricsTarget = target.optJSONObject("metrics")) == null) {
                        metricsTarget = new JSONObject();
                    }
                    readPropertiesInto(drmMetrics, metrics, metricsTarget, securityLevel);
                    target.put("metrics", metricsTarget);
                }
            }
            catch (Throwable t) {}
        }
    }
    
    /**
     * Skips entries with no name, entries whose type does not match the source (checked by
     * isSupportedType), disabled entries and entries whose read returns null. Each value left is
     * passed with its type and security level to PropertyUtils.putProperty, which writes it into
     * target.
     */
    public static void readPropertiesInto(final Object source, final JSONArray entries, final JSONObject target, final String securityLevel) {
        for (int i = 0; i < entries.length(); ++i) {
            final JSONObject entry = entries.optJSONObject(i);
            if (entry != null) {
                final String name = entry.optString("name");
                final String type = entry.optString("type");
                if (!TextUtils.isEmpty(name) && isSupportedType(source, type)) {
                    if (PropertyUtils.isEnabled(entry)) {
                        Object value;
                        if (source instanceof MediaDrm) {
                            value = getDrmValue((MediaDrm) source, name, type);
                        }
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && source instanceof PersistableBundle) {
                            value = getPersistableValue((PersistableBundle) source, name, type);
                        }
                        else {
                            value = null;
                        }
                        if (value != null) {
                            PropertyUtils.putProperty(name, value, type, securityLevel, entry, target);
                        }
                    }
                }
            }
        }
    }
    
    // Replaces a per-security-level map by its value when every level reported the same value
    public static void flattenDuplicateValues(final JSONObject jsonObject) {
        // Example: {"vendor":{"L1":"X","L3":"X"}} becomes {"vendor":"X"}, while
        // {"L1":"X","L3":"Y"} and any non-object value stay unchanged. put only replaces the value
        // of a key that already exists, so the key set is not changed while it is being iterated.
        final Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            if ("metrics".equals(key)) {
                continue;
            }
            Object commonValue = null;
            final JSONObject valuesByLevel = jsonObject.optJSONObject(key);
            if (valuesByLevel != null) {
                final Iterator<String> keys = valuesByLevel.keys();
                Object previous = null;
                while (true) {
                    if (!keys.hasNext()) {
                        commonValue = previous;
                        break;
                    }
                    final Object current = valuesByLevel.opt(keys.next());
                    // The first value seeds previous; the first mismatch breaks the loop with
                    // commonValue still null, so the map is kept. An empty map also leaves
                    // commonValue null.
                    if (previous != null && !previous.equals(current)) {
                        break;
                    }
                    previous = current;
                }
            }
            if (commonValue != null) {
                try {
                    jsonObject.put(key, commonValue);
                }
                catch (JSONException ex) {}
            }
        }
    }
    
    /**
     * Returns false when the current level cannot be read. Returns true without writing when the
     * session is already at the requested level. Otherwise it sets the level and returns true, or
     * false if the setter throws.
     */
    public static boolean trySetSecurityLevel(final MediaDrm mediaDrm, final String level) {
        final String securityLevel = getSecurityLevel(mediaDrm);
        if (securityLevel == null) {
            return false;
        }
        if (level.equals(securityLevel)) {
            return true;
        }
        try {
            mediaDrm.setPropertyString("securityLevel", level);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }
    
    /**
     * MediaDrm sources accept only "str" and "bArr". PersistableBundle metrics accept only "long"
     * and "lArr", and only on P and later.
     */
    public static boolean isSupportedType(final Object source, final String type) {
        if (source instanceof MediaDrm) {
            return "str".equals(type) || "bArr".equals(type);
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && source instanceof PersistableBundle && ("long".equals(type) || "lArr".equals(type));
    }
    
    /**
     * Uses close() on P and later and release() before that; a null session is ignored.
     */
    public static void releaseDrm(final MediaDrm mediaDrm) {
        if (mediaDrm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mediaDrm.close();
            }
            else {
                mediaDrm.release();
            }
        }
    }
}

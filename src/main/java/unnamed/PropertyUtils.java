package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the property lists of the "dri" and "deviceUIDs" configurations.
 */
public final class PropertyUtils {
    /** An entry is read unless it says "enabled": false. */
    public static boolean isEnabled(JSONObject entry) {
        return entry != null && entry.optBoolean("enabled", true);
    }

    /**
     * Writes value under the entry's "key" (default name). With a security level the value goes to
     * target[key][level], so one property read at several levels keeps each level's value.
     */
    public static void putProperty(String name, Object value, String type, String level, JSONObject entry, JSONObject target) {
        String key = entry.optString("key", name);
        try {
            if (level == null) {
                target.put(key, value);
                return;
            }
            JSONObject byLevel = target.optJSONObject(key);
            if (byLevel == null) {
                byLevel = new JSONObject();
                target.put(key, byLevel);
            }
            byLevel.put(level, value);
        } catch (JSONException e) {
            SdkLog.logSerializationError();
        }
    }
}

/*
 * Holds one feature section read from JSON: its name, type, priority string and key overrides as
 * entries.
 */
package unnamed;

import org.json.JSONObject;

public final class FeatureConfig {
    public String featureName = null;
    public String featureType = null;
    public String priority = null;
    public ConfigEntry[] keysOverride = null;

    public FeatureConfig(JSONObject jsonFeatureConfig) {
        if (jsonFeatureConfig == null) {
            return;
        }
        // Fields are read in order, so a missing or mistyped key leaves that field and every later
        // one null while the earlier ones stay set.
        try {
            featureName = jsonFeatureConfig.getString("featureName");
            featureType = jsonFeatureConfig.getString("featureType");
            priority = jsonFeatureConfig.getString("priority");
            keysOverride = FeatureConfigUtils.toPairs(jsonFeatureConfig.getJSONObject("keysOverride"));
        } catch (Throwable th) {
            Logger.error();
        }
    }

    /**
     * A null or non-numeric priority counts as low.
     */
    public final boolean isLowPriority() {
        return !FeatureConfigUtils.isHighPriority(priority);
    }
}

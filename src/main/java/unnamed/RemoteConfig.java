/*
 * Keeps a parsed JSON array of feature sections and a configuration object that is handed over in
 * two steps. The JSON constructor sets state from the globalConfiguration section.
 * setConfiguration stores a pending object, and the next getConfiguration merges it once with the
 * array's global overrides and caches the result; both are synchronized.
 */
package unnamed;

import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoteConfig {

    /**
     * Plain int state constants; STATES lists all four in numeric order.
     */
    public static final class ConfigState {

        public static final int STATE_READY = 1;
        public static final int STATE_DISABLED = 2;
        public static final int STATE_MISSING = 3;
        public static final int STATE_DEFAULT = 4;

        public static final int[] STATES = {
                STATE_READY,
                STATE_DISABLED,
                STATE_MISSING,
                STATE_DEFAULT
        };

        protected ConfigState() {
        }
    }

    public ForterSDKConfiguration pendingConfiguration = null;
    public ForterSDKConfiguration configuration = null;
    /**
     * Stays STATE_DEFAULT with the no-argument constructor or when parsing throws.
     */
    public int state = ConfigState.STATE_DEFAULT;
    public JSONArray configArray = null;
    /**
     * When true, getConfiguration returns the pending object as set, without merging.
     */
    public boolean isFixed = false;

    public RemoteConfig() {
    }

    /**
     * No globalConfiguration section gives STATE_MISSING; otherwise isHighPriority on its priority
     * selects READY or DISABLED. If the JSON fails to parse, configArray stays null.
     */
    public RemoteConfig(String configsJson) {
        try {
            configArray = new JSONArray(configsJson);
            FeatureConfig globalConfiguration = findSection("globalConfiguration");
            if (globalConfiguration == null) {
                state = ConfigState.STATE_MISSING;
            } else {
                state = FeatureConfigUtils.isHighPriority(globalConfiguration.priority) ? ConfigState.STATE_READY : ConfigState.STATE_DISABLED;
            }
        } catch (Throwable t) {
            Logger.error();
        }
    }

    /**
     * The merge runs once and clears the pending object, so later calls return the cache. Null is
     * returned if nothing was ever set.
     */
    public final synchronized ForterSDKConfiguration getConfiguration() {
        if (isFixed) {
            return pendingConfiguration;
        }
        if (pendingConfiguration != null && configuration == null) {
            configuration = FeatureConfigUtils.applyGlobalOverrides(pendingConfiguration, configArray);
            pendingConfiguration = null;
        }
        return configuration;
    }

    /**
     * Returns null without an array or matching section, and a new FeatureConfig on each call
     * otherwise.
     */
    public final FeatureConfig findSection(String key) {
        if (configArray == null) {
            return null;
        }
        final JSONObject jsonObject = FeatureConfigUtils.findFeatureJson(configArray, key);
        if (jsonObject == null) {
            return null;
        }
        return new FeatureConfig(jsonObject);
    }

    public final synchronized void setConfiguration(ForterSDKConfiguration configuration) {
        // Clearing the cache makes the next getConfiguration re-merge from this object.
        this.configuration = null;
        pendingConfiguration = configuration;
    }
}

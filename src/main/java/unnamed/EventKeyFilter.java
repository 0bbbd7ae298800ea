/*
 * Sorts the key overrides of an "event" feature config into a high-priority and a low-priority key
 * list, by whether each entry's value parses as a priority of 500 or more, and answers membership
 * queries against those lists.
 */
package unnamed;

import java.util.ArrayList;

public final class EventKeyFilter {
    public ArrayList<String> lowPriorityKeys = new ArrayList<>();
    public ArrayList<String> highPriorityKeys = new ArrayList<>();

    public EventKeyFilter(FeatureConfig featureConfig) {
        if (featureConfig != null && featureConfig.featureType.equalsIgnoreCase("event") && featureConfig.keysOverride != null) {
            for (ConfigEntry configEntry : featureConfig.keysOverride) {
                (FeatureConfigUtils.isHighPriority(configEntry.value) ? highPriorityKeys : lowPriorityKeys).add(configEntry.key);
            }
        }
    }

    public final boolean isHighPriority(String eventName) {
        return highPriorityKeys.contains(eventName);
    }

    public final boolean isLowPriority(String eventName) {
        return lowPriorityKeys.contains(eventName);
    }

    /**
     * Also true for keys found in neither list, since only the low-priority list is checked.
     */
    public final boolean isNotLowPriority(String eventName) {
        return !isLowPriority(eventName);
    }
}

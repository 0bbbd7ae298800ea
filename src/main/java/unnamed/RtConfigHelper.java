/*
 * Answers per-event questions from the runtime configuration held by the client singleton: the
 * section for an event type, whether a key is enabled, and the configured entries. Each call
 * fetches the configuration afresh. When no configuration exists, the methods return null or false
 * instead of throwing.
 */
package unnamed;

import com.forter.mobile.fortersdk.api.ForterClient;

/**
 * All configuration helpers
 */
public abstract class RtConfigHelper
{
    /** Retrieve a section from the configuration set */
    public static FeatureConfig getConfigSection(String eventType)
    {
        // straight-forward worker
        RemoteConfig conf = ForterClient.getInstance().getCurrentRTConfiguration();

        if (conf != null)
        {
            return conf.findSection(eventType);
        }
        else
        {
            return null;
        }
    }

    public static boolean isFlagEnabled(String eventType, String key)
    {
        final RemoteConfig rtCfg = ForterClient.getInstance().getCurrentRTConfiguration();

        // True only when the client state is valid, a configuration exists, and the key's value
        // counts as high priority. Without a configuration, every flag reads as disabled.
        final boolean isAllowed =
            ForterClient.getInstance().hasValidState() && rtCfg != null &&
            FeatureConfigUtils.isHighPriority(
                FeatureConfigUtils.getHighPriorityValue(rtCfg, eventType, key));

        return isAllowed;
    }

    /** Inverse boolean wrapper over {@link #isFlagEnabled}  */
    public static boolean isFlagDisabled(String eventType, String key)
    {
        return !isFlagEnabled(eventType, key);
    }

    public static ConfigEntry[] getConfigPackages(String eventType)
    {
        FeatureConfig fc = getConfigSection(eventType);

        // Entries come back only from a high-priority section that has at least one entry. In
        // every other case the result is null, which callers must check for.
        if (fc != null && FeatureConfigUtils.isHighPriority(fc.priority))
        {
            ConfigEntry[] confPackages = fc.keysOverride;

            if (!DeviceUtils.isEmpty(confPackages))
                return confPackages;
        }

        return null;
    }
}

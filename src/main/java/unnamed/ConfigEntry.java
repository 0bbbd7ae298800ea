package unnamed;

/**
 * One key/value pair of a configuration section's "keysOverride" object.
 */
public final class ConfigEntry {
    public final String key;
    public final String value;

    public ConfigEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

/*
 * Keeps configuration values keyed by ConfigKey, all stored as strings, with typed helpers that
 * convert on put and get.
 */
package unnamed;

import java.util.HashMap;

public final class SettingsStore {
  public HashMap<ConfigKey, String> values = new HashMap<>();

  public SettingsStore() {}

  public SettingsStore(SettingsStore other) {
    // Copies the map, so later puts on either store do not affect the other.
    this.values = new HashMap<>(other.values);
  }

  public static String booleanToString(boolean v) {
    return v ? "true" : "false";
  }

  public static boolean isBooleanString(String v) {
    return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false");
  }

  public final String get(ConfigKey key) {
    return values.get(key);
  }

  public final void putInt(ConfigKey key, int someValue) {
    values.put(key, String.valueOf(someValue));
  }

  public final void putString(ConfigKey key, String someValue) {
    values.put(key, someValue);
  }

  public final void putBoolean(ConfigKey key, boolean someValue) {
    values.put(key, booleanToString(someValue));
  }

  public final int getInt(ConfigKey key) {
    String v = values.get(key);
    // A missing key gives -1, which looks the same as a stored -1; non-numeric text throws
    // NumberFormatException.
    return v != null ? Integer.valueOf(v) : -1;
  }

  public final boolean getBoolean(ConfigKey key) {
    String v = values.get(key);
    // Missing or non-boolean text reads as false; matching ignores case, so "TRUE" reads as true.
    return v != null && isBooleanString(v) && Boolean.parseBoolean(v);
  }
}

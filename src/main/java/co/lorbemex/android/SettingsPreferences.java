package co.lorbemex.android;

import android.content.SharedPreferences;

/**
 * One section of the company preferences file: its keys are stored under
 * "co.lorbemex.android.<section>." so sections sharing the file do not collide.
 */
public class SettingsPreferences {

    public final SharedPreferences preferences;
    public final String prefix;
    public final JsonSerializer serializer;

    public SettingsPreferences(SharedPreferences preferences, String section, JsonSerializer serializer) {
        this.preferences = preferences;
        this.prefix = "co.lorbemex.android." + section + ".";
        this.serializer = serializer;
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(prefix + key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(prefix + key, value).apply();
    }
}

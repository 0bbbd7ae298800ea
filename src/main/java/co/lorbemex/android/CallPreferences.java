/*
 * Call settings stored under the "call" prefix; the wait time comes from the prefixed key, or from
 * a fixed fully qualified key when that is absent.
 */
package co.lorbemex.android;

import android.content.SharedPreferences;

public class CallPreferences extends SettingsPreferences {

    public CallPreferences(SharedPreferences sharedPreferences, JsonSerializer serializer) {
        super(sharedPreferences, "call", serializer);
    }

    public int getCallWaitTime() {
        String callWaitTimeKey = prefix + "call_wait_time";
        // contains() is checked first because getInt's default of 0 can't tell a stored 0 from a
        // missing key.
        if (preferences.contains(callWaitTimeKey)) {
            return preferences.getInt(callWaitTimeKey, 0);
        } else {
            return preferences.getInt("co.lorbemex.android.callWaitTime", 0);
        }
    }
}

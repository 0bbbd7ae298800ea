/*
 * Wraps the app-private SharedPreferences file "co.lorbemex.android.context", which holds the
 * skip-splash flag; the cached id, token and custom-data fields live only in memory.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

public class ContextPreferences {

    public static ContextPreferences instance;

    public final SharedPreferences preferences;
    public String cachedCompanyId;
    public String cachedUserId;
    public String cachedToken;
    public UjetCustomData customData;

    public ContextPreferences(Context context) {
        preferences = context.getSharedPreferences("co.lorbemex.android.context", Context.MODE_PRIVATE);
    }

    public boolean isSplashSkipped() {
        // Returns false if the flag was never written.
        return preferences.getBoolean("skip_splash", false);
    }

    public void setSplashSkipped(boolean skipped) {
        // apply makes the value visible to readers at once and writes it to disk asynchronously.
        preferences.edit().putBoolean("skip_splash", skipped).apply();
    }
}

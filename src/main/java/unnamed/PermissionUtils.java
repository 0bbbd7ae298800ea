package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PermissionUtils {
    static final String PREFS_NAME = "unnamed_sdk";

    /** The SDK's private preferences (rate limiter counters, installation id). */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

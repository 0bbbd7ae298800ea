package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the end user as JSON under "end_user" in the SDK's end-user preferences.
 */
public class EndUserPreferences implements EndUserStore {
    public final SharedPreferences sharedPreferences;
    public final JsonSerializer serializer;

    public EndUserPreferences(Context context, JsonSerializer serializer) {
        this.sharedPreferences = context.getSharedPreferences("co.lorbemex.android.data.enduser", Context.MODE_PRIVATE);
        this.serializer = serializer;
    }
}

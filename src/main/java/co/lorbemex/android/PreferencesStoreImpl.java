package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's chosen language under "lang" in the SDK's language preferences.
 */
public class PreferencesStoreImpl implements PreferencesStore {
    public final SharedPreferences preferences;

    public PreferencesStoreImpl(Context context) {
        this.preferences = context.getSharedPreferences("co.lorbemex.android.data.language", Context.MODE_PRIVATE);
    }
}

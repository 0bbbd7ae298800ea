/*
 * Holds the SDK's supported language codes, read from the ujet_language_codes array resource,
 * along with a private SharedPreferences file and a JSON serializer. LanguageManager.isSupported
 * reads languageCodes through it.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class LanguagePreferences implements SessionMarker {
    public static WeakReference<LanguagePreferences> instance;
    public final SharedPreferences preferences;
    public final String[] languageCodes;

    public LanguagePreferences(Context context, JsonSerializer gson) {
        this.languageCodes = context.getResources().getStringArray(R.array.ujet_language_codes);
        this.preferences = context.getSharedPreferences("co.lorbemex.android.data.device", Context.MODE_PRIVATE);
        this.serializer = gson;
    }

    public final JsonSerializer serializer;
}

/*
 * Opens the end-user SharedPreferences file in MODE_PRIVATE, so only this app can read it, and
 * keeps a JsonDecoder alongside it.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference store implementation
 */
public class PreferenceStore implements EndUserStore {

  public static PreferenceStore instance;

  public final SharedPreferences preferences;
  public final JsonDecoder codec;

  public PreferenceStore(Context context, JsonDecoder codec) {
    // The file name is fixed, so every instance reads and writes the same stored values.
    preferences = context.getSharedPreferences("co.lorbemex.android.data.end_user", Context.MODE_PRIVATE);
    this.codec = codec;
  }

}

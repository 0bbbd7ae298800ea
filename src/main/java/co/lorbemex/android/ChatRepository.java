package co.lorbemex.android;

import android.content.SharedPreferences;

/**
 * The chat section of the company preferences file (e.g. the chat wait time).
 */
public class ChatRepository extends SettingsPreferences {

    public ChatRepository(SharedPreferences sharedPreferences, JsonSerializer serializer) {
        super(sharedPreferences, "chat", serializer);
    }
}

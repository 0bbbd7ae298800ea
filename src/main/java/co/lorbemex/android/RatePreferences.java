/*
 * Stores the session awaiting a satisfaction rating in SharedPreferences: either a call or a chat
 * serialized to JSON, plus a "possible" flag and an "already rated" flag. Saving one kind removes
 * the other, so these methods keep at most one session. isRatePossible combines both flags with
 * the stored session's CSAT setting.
 */
package co.lorbemex.android;

import android.content.SharedPreferences;

import co.lorbemex.android.data.model.Chat;

public class RatePreferences {
    public final SharedPreferences prefs;
    public final JsonSerializer gson;

    public RatePreferences(SharedPreferences prefs, JsonSerializer gson) {
        this.prefs = prefs;
        this.gson = gson;
    }

    public void clearRating() {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs.edit()
                .remove("co.lorbemex.android.rate.call")
                .remove("co.lorbemex.android.rate.chat")
                .remove("co.lorbemex.android.rate.possible")
                .remove("co.lorbemex.android.rate.already_rate").apply();
    }

    public SessionInfo getRating() {
        // The call is read first, so a stored call takes precedence over a stored chat.
        Call2 call = gson.fromJson(prefs.getString("co.lorbemex.android.rate.call", null), Call2.class);
        if (call != null) {
            return call;
        }

        Chat chat = gson.fromJson(prefs.getString("co.lorbemex.android.rate.chat", null), Chat.class);
        if (chat != null) {
            return chat;
        }

        return null;
    }

    public boolean isRatePossible() {
        // All four conditions must hold. Because of short-circuiting, the stored session is parsed
        // only after both flags pass, and then it is parsed twice.
        return prefs.getBoolean("co.lorbemex.android.rate.possible", false)
                && !prefs.getBoolean("co.lorbemex.android.rate.already_rate", false)
                && getRating() != null
                && getRating().getCsatSetting().enabled;
    }

    public void setRatePossible(boolean ratePossible) {
        prefs.edit().putBoolean("co.lorbemex.android.rate.possible", ratePossible).apply();
    }

    public void saveCallRating(Call2 call, boolean isVoice) {
        // Removing and then putting the same key in one edit leaves the new value, so the possible
        // flag ends up equal to isVoice. already_rate is cleared so the new session can be rated.
        prefs.edit().remove("co.lorbemex.android.rate.chat")
                .remove("co.lorbemex.android.rate.possible")
                .remove("co.lorbemex.android.rate.already_rate")
                .putBoolean("co.lorbemex.android.rate.possible", isVoice)
                .putString("co.lorbemex.android.rate.call", gson.toJson(call, Call2.class))
                .apply();
    }

    public void saveChatRating(Chat chat, boolean isText) {
        // Mirrors saveCallRating: it drops any stored call and sets the possible flag to isText.
        prefs.edit().remove("co.lorbemex.android.rate.call")
                .remove("co.lorbemex.android.rate.possible")
                .remove("co.lorbemex.android.rate.already_rate")
                .putBoolean("co.lorbemex.android.rate.possible", isText)
                .putString("co.lorbemex.android.rate.chat", gson.toJson(chat, Chat.class))
                .apply();
    }
}

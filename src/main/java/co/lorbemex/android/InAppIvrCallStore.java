package co.lorbemex.android;

import android.content.SharedPreferences;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

import java.util.Map;

/**
 * Keeps the arguments of the in-app IVR call (its id, and whether a link started it) as JSON in the
 * SDK's preferences; sending is the server half's job (InAppIvrCallRemote).
 */
public class InAppIvrCallStore implements InAppIvrCallContract {
    public final SharedPreferences prefs;
    public final JsonSerializer serializer;

    public InAppIvrCallStore(SharedPreferences prefs, JsonSerializer serializer) {
        this.prefs = prefs;
        this.serializer = serializer;
    }

    @Override
    public void sendInAppIvrCall(String phoneNumber, String callType, int callId, String uuid,
                                 Map<String, Map<String, Object>> inAppConfigSchema,
                                 ResultCallback<String> callback) {
        // NO-OP
    }

    @Override
    public void setArgs(InAppIvrCallArgs args) {
        prefs.edit().putString("co.lorbemex.android.in_app_ivr_call_args", serializer.toJson(args)).apply();
    }

    @Override
    public InAppIvrCallArgs getArgs() {
        return serializer.fromJson(prefs.getString("co.lorbemex.android.in_app_ivr_call_args", null), InAppIvrCallArgs.class);
    }

    @Override
    public void clear() {
        prefs.edit().remove("co.lorbemex.android.in_app_ivr_call_args").apply();
    }
}

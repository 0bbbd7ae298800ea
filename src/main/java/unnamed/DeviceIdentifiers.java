/*
 * Collects device identifiers chosen by the "deviceUIDs" runtime config section and returns them
 * as one JSON object keyed by each entry's configured key. collectDeviceUids walks the config's
 * "identifiers" array. It sends each recognized name to one of the getters here or to
 * DrmInfoCollector's Widevine reader, then stores the entry's default, a hash or the raw value.
 * Each getter catches its own failures and returns null, and collectDeviceUids turns a null into
 * the entry's "def" value.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceIdentifiers {

    /**
     * Reads the telephony identifier with getImei on SDK O and later and with getDeviceId on
     * earlier versions. Returns null when the "phone" service is unavailable or when any call
     * throws, for example a SecurityException when the phone permission is missing.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager == null) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            } else {
                imei = telephonyManager.getDeviceId();
            }
            return imei;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns the "android_id" secure setting, or null if the content resolver lookup throws.
     */
    @SuppressLint({"HardwareIds"})
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Turns the "FAILURE" marker from ArrayHelper.readInstallationId into null, so
     * collectDeviceUids handles it like any other missing value and stores the entry's default.
     */
    public static String getInstallationId(Context context) {
        String installationId = ArrayHelper.readInstallationId(context);
        if ("FAILURE".equals(installationId)) {
            return null;
        }
        return installationId;
    }

    /**
     * Returns null only when the config section is missing. Returns an empty object when the
     * section has no identifiers. If a Throwable escapes mid-loop, it returns whatever keys were
     * already added.
     */
    public static JSONObject collectDeviceUids(Context context) {
        JSONObject result = new JSONObject();
        try {
            ConfigEntry[] configPackages = RtConfigHelper.getConfigPackages("deviceUIDs");
            // Returning null here rather than the empty result lets callers tell "not configured"
            // apart from "configured but nothing collected".
            if (configPackages == null) {
                return null;
            }
            JSONArray identifiers = FeatureConfigUtils.findJsonArray(configPackages, "identifiers");
            if (ArrayHelper.isEmptyJsonArray(identifiers)) {
                return result;
            }
            for (int i = 0; i < identifiers.length(); i++) {
                JSONObject entry = identifiers.optJSONObject(i);
                if (entry != null) {
                    String name = entry.optString("name");
                    boolean isKnownIdentifier;
                    // Only these four names are collected; an entry with any other name, or a
                    // disabled entry, adds no key at all.
                    if ("telephony".equals(name) || "widevine".equals(name) || "android".equals(name) || "installation".equals(name)) {
                        isKnownIdentifier = true;
                    } else {
                        isKnownIdentifier = false;
                    }
                    if (isKnownIdentifier) {
                        if (PropertyUtils.isEnabled(entry)) {
                            String value;
                            switch (name) {
                                case "telephony":
                                    value = getImei(context);
                                    break;
                                case "widevine":
                                    value = DrmInfoCollector.getWidevineDeviceId();
                                    break;
                                case "android":
                                    value = getAndroidId(context);
                                    break;
                                case "installation":
                                    value = getInstallationId(context);
                                    break;
                                default:
                                    value = null;
                                    break;
                            }
                            // The output key falls back to the identifier name when the entry has
                            // no "key", so {"name":"android"} is stored under "android".
                            String key = entry.optString("key", name);
                            try {
                                // Worked example: for {"name":"android","def":"x"}, if
                                // getAndroidId returns null or "", then "x" is stored unhashed. If
                                // it returns an ID, then hash defaults to true and
                                // ArrayHelper.hash(id) is stored.
                                if (TextUtils.isEmpty(value)) {
                                    result.put(key, entry.optString("def", ""));
                                } else if (entry.optBoolean("hash", true)) {
                                    String hashType = entry.optString("hashType");
                                    String hashed;
                                    if (TextUtils.isEmpty(hashType)) {
                                        hashed = ArrayHelper.hash(value);
                                    } else {
                                        hashed = ArrayHelper.hashWithType(value, hashType);
                                    }
                                    // A null hash is stored as "" so the key is still present in
                                    // the output.
                                    if (hashed == null) {
                                        hashed = "";
                                    }
                                    result.put(key, hashed);
                                } else {
                                    result.put(key, value);
                                }
                            } catch (JSONException ignored) {
                            }
                        }
                    }
                }
            }
            return result;
        } catch (Throwable ignored) {
            return result;
        }
    }
}

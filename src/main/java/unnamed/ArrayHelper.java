package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's small helpers: emptiness tests, ids, hashing, URL building and address formatting.
 */
public final class ArrayHelper {
    static final String INSTALLATION_ID_KEY = "installation_id";

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyString(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyJsonArray(JSONArray array) {
        return isEmpty(array);
    }

    public static boolean isEmptyJsonObject(JSONObject object) {
        return object == null || object.length() == 0;
    }

    public static boolean isNullOrEmpty(ConfigEntry[] entries) {
        return entries == null || entries.length == 0;
    }

    /** Text fit for a log line: null becomes "null". */
    public static String validate(String s) {
        return String.valueOf(s);
    }

    /** An enum-style name as a JSON key: "MERCHANT_ACCOUNT_ID" gives "merchantAccountId". */
    public static String formatKey(String name) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : name.toLowerCase(Locale.ENGLISH).toCharArray()) {
            if (c == '_') {
                upper = sb.length() > 0;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }

    /** This installation's id, made on first use and kept in the SDK's preferences; "FAILURE" on error. */
    public static String readInstallationId(Context context) {
        try {
            SharedPreferences prefs = PermissionUtils.getSharedPreferences(context);
            String id = prefs.getString(INSTALLATION_ID_KEY, null);
            if (id == null) {
                id = generateGlobalId();
                prefs.edit().putString(INSTALLATION_ID_KEY, id).apply();
            }
            return id;
        } catch (Throwable t) {
            return "FAILURE";
        }
    }

    /** SHA-256 of the text in lower-case hex, or null. */
    public static String hash(String value) {
        return hashWithType(value, "SHA-256");
    }

    /** The named digest (e.g. "MD5", "SHA-1") of the text in lower-case hex, or null. */
    public static String hashWithType(String value, String type) {
        try {
            byte[] digest = MessageDigest.getInstance(type).digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    public static ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    public static String toJsonString(JSONObject json) {
        return json == null ? null : json.toString();
    }

    public static String encodeSegment(String segment) {
        try {
            return URLEncoder.encode(segment, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return segment;
        }
    }

    public static String computeSignature(String input) {
        return hash(input);
    }

    public static String normalizeId(String id) {
        return id == null ? "" : id.trim();
    }

    /** Value of the native-app header: the platform and its API level. */
    public static String getNativeAppValue() {
        return "android-" + Build.VERSION.SDK_INT;
    }

    public static String getLocalTime() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).format(new Date());
    }

    /** url?key=value&... with each value URL-encoded. */
    public static String buildGetUrl(String url, JSONObject json) {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            sb.append(separator).append(encodeSegment(key)).append('=').append(encodeSegment(String.valueOf(json.opt(key))));
            separator = '&';
        }
        return sb.toString();
    }

    public static String generateGlobalId() {
        return UUID.randomUUID().toString();
    }

    /** An IPv4 address held little-endian in an int, as Wi-Fi and DHCP info report it. */
    public static String intToIpAddress(int ip) {
        return (ip & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    /** Proxy exclusion entries joined by ",", empty ones dropped. */
    public static String normalizeExclusions(String[] exclusions) {
        StringBuilder sb = new StringBuilder();
        for (String e : exclusions) {
            if (e != null && e.trim().length() > 0) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(e.trim());
            }
        }
        return sb.toString();
    }
}

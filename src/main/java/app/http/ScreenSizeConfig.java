/*
 * Parses a JSON object into up to three quality strings (medium, high, extraHigh) and picks the
 * one that suits the device's screen size category. The constructor parses once and records the
 * outcome in valid. getValueForScreen then reads whichever fields were set, falling back to lower
 * qualities. A separate static helper finds the calling class by walking the stack trace.
 */
package app.http;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenSizeConfig implements Serializable {
    public static int counter = 1;
    public String high;
    public String extraHigh;
    public String medium;
    public boolean valid;
    public static int sequence;

    public ScreenSizeConfig(String jsonString) {
        // Input that is empty or contains "{}" anywhere is not parsed, so it counts as valid with
        // all three fields left null; a null argument throws NullPointerException.
        if (jsonString.contains("{}") || jsonString.equals("")) {
            valid = true;
        } else {
            this.valid = this.parseJson(jsonString);
        }

    }

    /**
     * Only the JSONObject constructor can throw here, so a false result leaves every field
     * unchanged, and a key that is absent from valid JSON keeps its field null.
     */
    public final boolean parseJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("medium")) {

                this.medium = jsonObject.optString("medium", "");

            }

            if (jsonObject.has("extraHigh")) {

                this.extraHigh = jsonObject.optString("extraHigh", "");

            }

            if (jsonObject.has("high")) {

                this.high = jsonObject.optString("high", "");
            }

            return true;
        } catch (JSONException jsonException) {
            return false;
        }
    }

    /**
     * Returns the first class on the call stack that is neither the given class
     * nor a java.lang.Thread frame, or null if there is none.
     */
    public static String getCallerClassName(Class<?> clazz) {
        StackTraceElement[] stElements = (new Throwable()).getStackTrace();

        // Index 0 is this method's own frame, so the scan starts at 1; indexOf(...) != 0 rejects
        // only class names that begin with java.lang.Thread.
        for (int i = 1; i < stElements.length; ++i) {
            StackTraceElement ste = stElements[i];
            if (!ste.getClassName().equals(clazz.getName())
                    && ste.getClassName().indexOf("java.lang.Thread") != 0) {
                return ste.getClassName();
            }
        }

        return null;
    }

    /**
     * Picks the value for the device's screen size: normal screens prefer "high",
     * large and extra-large screens prefer "extraHigh", falling back to lower
     * qualities; all others use "medium". Returns "" if nothing fits.
     */
    public final String getValueForScreen(Context context) {
        String result = "";
        // Masking with 15 keeps the screen-size bits: 2 is normal, 3 large, 4 extra-large, while
        // small (1) and undefined (0) take the default branch.
        int layout = context.getResources().getConfiguration().screenLayout & 15;

        switch (layout) {
            case 2:
                if (this.high != null) {
                    result = this.high;
                } else if (this.medium != null) {
                    result = this.medium;
                }
                break;
            case 3:
            case 4:
                // For example, a large screen (3) with only medium set skips extraHigh and high
                // and returns medium.
                if (this.extraHigh != null) {
                    result = this.extraHigh;
                } else if (this.high != null) {
                    result = this.high;
                } else if (this.medium != null) {
                    result = this.medium;
                }
                break;
            default:
                if (this.medium != null) {
                    result = this.medium;
                }
                break;
        }

        return result;
    }
}

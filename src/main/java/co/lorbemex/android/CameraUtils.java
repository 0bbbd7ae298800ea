package co.lorbemex.android;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the capture and logging code.
 */
public final class CameraUtils {
    private CameraUtils() {
    }

    public static String stackTraceOf(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /** The value as a JSONObject (parsing text); null for anything else. */
    public static JSONObject toJsonObject(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /** The value as a JSONArray (parsing text); null for anything else. */
    public static JSONArray toJsonArray(Object value) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            try {
                return new JSONArray((String) value);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /** A new instance through the class's no-argument constructor, private ones included. */
    public static Object newInstance(TypeToken<?> type) {
        try {
            Constructor<?> constructor = type.rawType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new JsonAccessException(e);
        }
    }

    /** An empty list of the token's class, or an ArrayList for an interface or abstract type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List newList(TypeToken<?> listType) {
        Class<?> raw = listType.rawType;
        if (raw.isInterface() || java.lang.reflect.Modifier.isAbstract(raw.getModifiers())) {
            return new ArrayList();
        }
        return (List) newInstance(listType);
    }

    /** The element class of a List type (List<Foo> gives Foo); Object when it has no argument. */
    public static Class<?> getRawClass(TypeToken<?> listType) {
        if (listType.type instanceof ParameterizedType) {
            Type element = ((ParameterizedType) listType.type).getActualTypeArguments()[0];
            return TypeToken.getRawType(element);
        }
        return Object.class;
    }

    /** The view with the id under root, typed as the caller needs. */
    @SuppressWarnings("unchecked")
    public static <T extends android.view.View> T findView(android.view.View root, int id) {
        return (T) root.findViewById(id);
    }

    // ---- camera capture helpers (video capture screens) ----

    /** Elapsed time as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Perceived brightness of the color at or above one half. */
    public static boolean isLightColor(int color) {
        double luminance = (0.299 * android.graphics.Color.red(color) + 0.587 * android.graphics.Color.green(color)
                + 0.114 * android.graphics.Color.blue(color)) / 255;
        return luminance >= 0.5;
    }

    public static boolean isDarkColor(int color) {
        return !isLightColor(color);
    }

    /** The color with its brightness lowered by a fifth (for the status bar). */
    public static int getDarkerColor(int color) {
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return android.graphics.Color.HSVToColor(android.graphics.Color.alpha(color), hsv);
    }

    public static int darkenColor(int color) {
        return getDarkerColor(color);
    }

    public static boolean hasSingleCamera() {
        return android.hardware.Camera.getNumberOfCameras() <= 1;
    }

    /** The flash modes the camera supports, as 0 (off), 1 (on) and 2 (auto); null without a flash. */
    public static List<Integer> getSupportedRates(android.app.Activity activity,
                                                  android.hardware.Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null) {
            return null;
        }
        List<Integer> result = new ArrayList<>();
        if (modes.contains(android.hardware.Camera.Parameters.FLASH_MODE_OFF)) result.add(0);
        if (modes.contains(android.hardware.Camera.Parameters.FLASH_MODE_ON)) result.add(1);
        if (modes.contains(android.hardware.Camera.Parameters.FLASH_MODE_AUTO)) result.add(2);
        return result.isEmpty() ? null : result;
    }

    public static boolean isLandscape(android.app.Activity activity) {
        return activity.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The display's rotation in degrees (0, 90, 180 or 270). */
    public static int getDisplayRotation(android.app.Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case android.view.Surface.ROTATION_90:
                return 90;
            case android.view.Surface.ROTATION_180:
                return 180;
            case android.view.Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The clockwise rotation that shows the sensor's image upright; a front camera is mirrored. */
    public static int calculateRotation(int sensorOrientation, int displayRotation, boolean front) {
        if (front) {
            return (360 - (sensorOrientation + displayRotation) % 360) % 360;
        }
        return (sensorOrientation - displayRotation + 360) % 360;
    }

    public static int getOppositeRotation(int rotation) {
        return (rotation + 180) % 360;
    }

    public static boolean isTablet() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A new file prefix + time + extension in dir, or in the app's movies folder without one. */
    public static java.io.File createMediaFile(android.content.Context context, String dir, String prefix,
                                               String extension) {
        java.io.File folder = dir != null ? new java.io.File(dir)
                : context.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES);
        if (folder == null) {
            folder = context.getCacheDir();
        }
        folder.mkdirs();
        return new java.io.File(folder, prefix + System.currentTimeMillis() + extension);
    }
}

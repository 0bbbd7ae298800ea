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
}

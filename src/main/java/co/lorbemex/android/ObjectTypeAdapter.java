/*
 * Converts untyped values between org.json trees and plain Java maps and lists, recursing through
 * nested objects and arrays both ways. Deserialize walks the tree itself. Serialize writes maps,
 * lists, strings, numbers and booleans directly and hands any other class to the registry's
 * adapter for it.
 */
package co.lorbemex.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Values of declared type Object: JSON objects become HashMaps, arrays ArrayLists, NULL null and
 * primitives themselves; writing goes by the value's own class.
 */
public class ObjectTypeAdapter implements JsonSerializer2 {

    /**
     * Consulted only when serialize meets a value that is not a map, list, string, number, boolean
     * or null.
     */
    public final TypeAdapterRegistry registry;

    public ObjectTypeAdapter(TypeAdapterRegistry registry) {
        this.registry = registry;
    }

    @Override
    public Object deserialize(Object json) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt returns the raw child, so nested objects and arrays recurse, while a
                // JSONObject.NULL child becomes a null value under its key, which stays in the
                // map.
                map.put(key, deserialize(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(deserialize(array.opt(i)));
            }
            return list;
        }
        // Strings, numbers and booleans come back as the same object.
        return json;
    }

    @Override
    public void serialize(Object value, JSONStringer writer) {
        try {
            if (value == null) {
                writer.value(JSONObject.NULL);
            } else if (value instanceof Map) {
                writer.object();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    // Keys of any type are written through String.valueOf, so a null key becomes
                    // the text "null".
                    writer.key(String.valueOf(entry.getKey()));
                    serialize(entry.getValue(), writer);
                }
                writer.endObject();
            } else if (value instanceof List) {
                writer.array();
                for (Object item : (List<?>) value) {
                    serialize(item, writer);
                }
                writer.endArray();
            } else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                writer.value(value);
            } else {
                registry.getAdapter(value.getClass()).serialize(value, writer);
            }
        } catch (JSONException e) {
            // The JSONException is printed, not rethrown, so the caller returns normally.
            e.printStackTrace();
        }
    }
}

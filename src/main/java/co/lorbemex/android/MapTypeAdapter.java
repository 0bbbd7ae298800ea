/*
 * Reads and writes string-keyed maps as JSON objects, converting each value with the registry's
 * adapter for the map's value type. When deserializing, it builds a HashMap from every key of the
 * JSON object; when serializing, it writes one key per map entry, followed by that entry's value.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps with string keys: each value is read and written with the adapter of the map's value type
 * (Object when the type has no arguments).
 */
public class MapTypeAdapter<T> implements JsonSerializer2<T> {

    public final TypeToken<T> mapType;
    public final TypeAdapterRegistry registry;

    public MapTypeAdapter(TypeToken<T> mapType, TypeAdapterRegistry registry) {
        this.mapType = mapType;
        this.registry = registry;
    }

    /**
     * The value type is type argument index 1, so Map<String, Integer> gives Integer; a raw or
     * unparameterized type falls back to Object. It is looked up again on every call.
     */
    private JsonSerializer2<?> valueAdapter() {
        Type valueType = Object.class;
        if (mapType.type instanceof ParameterizedType) {
            valueType = ((ParameterizedType) mapType.type).getActualTypeArguments()[1];
        }
        return registry.getAdapter(new TypeToken<>(valueType));
    }

    @SuppressWarnings("unchecked")
    @Override
    public T deserialize(Object json) {
        JSONObject object = CameraUtils.toJsonObject(json);
        // Input that cannot be read as a JSON object gives a null map, not an empty one.
        if (object == null) {
            return null;
        }
        JsonSerializer2<?> adapter = valueAdapter();
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, adapter.deserialize(object.opt(key)));
        }
        return (T) map;
    }

    @Override
    public void serialize(Object value, JSONStringer writer) {
        try {
            // A null or non-Map value is written as JSON null.
            if (!(value instanceof Map)) {
                writer.value(JSONObject.NULL);
                return;
            }
            JsonSerializer2<?> adapter = valueAdapter();
            writer.object();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are written with String.valueOf, so a null key becomes "null".
                writer.key(String.valueOf(entry.getKey()));
                adapter.serialize(entry.getValue(), writer);
            }
            writer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

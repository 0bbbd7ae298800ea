/*
 * Converts between JSON arrays and Java arrays of any component type, taking the component class
 * from arrayType's raw class, which is null unless that class is an array. deserialize builds an
 * array of the JSON length and fills each slot through the registry's adapter for the component
 * class. serialize writes each element through that same adapter inside one JSON array.
 */
package co.lorbemex.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.lang.reflect.Array;

/**
 * Java arrays: each element is read and written with the adapter of the component type.
 */
public class ArrayTypeAdapter<T> implements JsonSerializer2<T> {

    public final TypeToken<T> arrayType;
    public final TypeAdapterRegistry registry;

    public ArrayTypeAdapter(TypeToken<T> arrayType, TypeAdapterRegistry registry) {
        this.arrayType = arrayType;
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T deserialize(Object json) {
        JSONArray jsonArray = CameraUtils.toJsonArray(json);
        if (jsonArray == null) {
            return null;
        }
        Class<?> componentType = arrayType.rawType.getComponentType();
        JsonSerializer2<?> adapter = registry.getAdapter(componentType);
        Object array = Array.newInstance(componentType, jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = adapter.deserialize(jsonArray.opt(i));
            // When the element adapter returns null for a primitive component, the slot is skipped
            // and keeps its default (0 or false), because Array.set throws on null for a primitive
            // array.
            if (value != null || !componentType.isPrimitive()) {
                Array.set(array, i, value);
            }
        }
        return (T) array;
    }

    @Override
    public void serialize(Object value, JSONStringer writer) {
        try {
            // A null or non-array value is written as JSON null instead of failing.
            if (value == null || !value.getClass().isArray()) {
                writer.value(JSONObject.NULL);
                return;
            }
            JsonSerializer2<?> adapter = registry.getAdapter(arrayType.rawType.getComponentType());
            writer.array();
            for (int i = 0; i < Array.getLength(value); i++) {
                adapter.serialize(Array.get(value, i), writer);
            }
            writer.endArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Converts between JSON arrays and typed lists, handing each element to an adapter that the
 * registry looks up.
 */
package co.lorbemex.android;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class ListConverter<T extends List> implements
        JsonSerializer2 {

    public TypeToken<T> listType;

    public TypeAdapterRegistry converter;

    public ListConverter(TypeToken<T> listType, TypeAdapterRegistry converter) {
        this.listType = listType;
        this.converter = converter;
    }


    @Override
    public Object deserialize(Object source) {
        // A value that is already a List is returned as it is, with no element conversion.
        if (source instanceof List) return (List) source;

        JSONArray jsonArray = CameraUtils.toJsonArray(source);
        // Null when CameraUtils cannot turn the source into a JSON array; the same happens when no
        // list instance can be created for the type.
        if (jsonArray == null) return null;

        List list = CameraUtils.newList(listType);
        if (list == null) return null;

        Class rawType = CameraUtils.getRawClass(listType);
        @SuppressWarnings("unchecked")
        TypeToken<Object> valueType = new TypeToken<>(rawType);

        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.opt(i);
            // Elements are read with opt, so a missing index gives null to the element adapter
            // instead of throwing.
            list.add(converter.getAdapter(valueType).deserialize(value));
        }

        return list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void serialize(Object item, JSONStringer jsonStringer) {
        try {
            // Null, or any value that is not an instance of the list's raw type, is written as
            // JSON null.
            if (item == null || !listType.rawType.isInstance(item)) {
                jsonStringer.value(null);
            } else {
                Class rawType = CameraUtils.getRawClass(listType);
                TypeToken<Object> valueType = new TypeToken<>(rawType);

                jsonStringer.array();

                for (Object value : (List<?>) item) {
                    converter.getAdapter(valueType).serialize(value, jsonStringer);
                }

                jsonStringer.endArray();
            }
        } catch (JSONException e) {
            // JSON errors are printed and swallowed, so an array opened above may be left unclosed
            // in the stringer.
            e.printStackTrace();
        }
    }
}

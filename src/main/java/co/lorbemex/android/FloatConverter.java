/*
 * Converts values to and from Float for JSON, writing value as the default for null or non-numeric
 * input.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

public class FloatConverter implements JsonSerializer2 {

    public Float value;

    public FloatConverter(Float value) {
        this.value = value;
    }

    @Override
    public Object deserialize(Object obj) {
        // Reading accepts a Float, any Number narrowed by floatValue (a double 2.5 gives 2.5f) and
        // numeric strings; unparsable strings, null and other types give null.
        if (obj instanceof Float) {
            return (Float) obj;
        } else if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        } else if (obj instanceof String) {
            try {
                return Float.valueOf((String) obj);
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }

    @Override
    public void serialize(Object obj, JSONStringer writer) {
        try {
            // null and non-numeric values are written as the default value
            if (obj == null) {
                writer.value(value);
            } else {
                if (obj instanceof Number) {
                    writer.value(((Number) obj).floatValue());
                } else {
                    writer.value(value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reads and writes JSON booleans, falling back to the configured default when writing a
 * non-boolean value.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Booleans: reads true/false and the strings "true"/"false"; writes the default for anything else.
 */
public class BooleanTypeAdapter implements JsonSerializer2 {

    public Boolean defaultValue;

    public BooleanTypeAdapter(Boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object deserialize(Object value) {
        if (value instanceof Boolean) {
            return value;
        } else if (value instanceof String) {
            // Boolean.valueOf ignores case and maps any other string to false, so "TRUE" reads as
            // true and "yes" as false; numbers and other types read as null.
            return Boolean.valueOf((String) value);
        }
        return null;
    }

    @Override
    public void serialize(Object data, JSONStringer js) {
        try {
            js.value(data instanceof Boolean ? data : defaultValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

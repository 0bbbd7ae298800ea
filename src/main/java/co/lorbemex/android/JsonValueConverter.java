/*
 * Converts JSON values to and from nullable strings.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonValueConverter implements JsonSerializer2 {

    public JsonValueConverter() {
    }

    @Override
    public Object deserialize(Object object) {
        // JSON null and the literal text "null" both read as Java null; anything else becomes its
        // String.valueOf text, e.g. 42 gives "42".
        if (JSONObject.NULL.equals(object)) {
            return null;
        }

        String value = String.valueOf(object);
        return "null".equals(value) ? null : value;
    }

    @Override
    public void serialize(Object value, JSONStringer writer) {
        try {
            // Values that are neither null nor a String write nothing at all.
            if (value == null) {
                writer.value(JSONObject.NULL);
            } else if (value instanceof String) {
                writer.value(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

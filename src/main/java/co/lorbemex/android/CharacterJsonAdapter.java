/*
 * Converts single characters to and from JSON, falling back to the configured default for null or
 * unsuitable input in both directions.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

public class CharacterJsonAdapter implements JsonSerializer2 {

    public Character defaultValue;

    public CharacterJsonAdapter(Character defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void serialize(Object originalObject, JSONStringer writer) {
        // A JSONException from the writer is printed and swallowed, so serialize never passes it
        // on to the caller.
        try {
            if (originalObject == null) {
                writer.value(defaultValue);
            } else if (originalObject instanceof Character) {
                writer.value(originalObject.toString());
            } else if (originalObject.getClass() == char.class) {
                writer.value(String.valueOf(originalObject));
            } else {
                writer.value(defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object deserialize(Object object) {
        if (object instanceof Character) {
            return ((Character) object).charValue();
        }

        // Only a one-character string converts: "x" gives 'x', while "xy" or an empty string gives
        // defaultValue.
        if (object instanceof String) {
            String value = (String) object;
            if (value.length() == 1) {
                return value.charAt(0);
            }
        }
        return defaultValue;
    }
}

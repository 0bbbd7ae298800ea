/*
 * Converts loosely typed values to and from JSON integers. Reading never uses the default and
 * yields null for anything it cannot convert. Writing substitutes defaultValue for null,
 * unparseable or unsupported input.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

public class IntegerTypeAdapter implements JsonSerializer2 {

    public Integer defaultValue;

    public IntegerTypeAdapter(Integer defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object deserialize(Object value) {
        // Stays null for booleans, unparseable strings and any other type.
        Integer result = null;
        if (value instanceof Integer) {
            result = (Integer) value;
        } else if (value instanceof Number) {
            // Non-integer numbers are truncated toward zero by intValue, so 3.9 becomes 3 and -3.9
            // becomes -3.
            result = ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                // Accepts only a plain integer string: "42" gives 42, while "4.2" or " 42" throw
                // and leave null.
                result = Integer.valueOf((String) value);
            } catch (NumberFormatException e) {
                // not a number; falls through to null
            }
        }
        return result;
    }

    @Override
    public void serialize(Object data, JSONStringer js) {
        try {
            if (data == null) {
                // A null input writes defaultValue, which may itself be null.
                js.value(defaultValue);
            } else if (data instanceof Number) {
                js.value(((Number) data).intValue());
            } else if (data instanceof String) {
                try {
                    js.value(Integer.parseInt((String) data));
                } catch (NumberFormatException e) {
                    js.value(defaultValue);
                }
            } else {
                js.value(defaultValue);
            }
        } catch (JSONException e) {
            // Write errors are printed and not propagated, so the caller gets no indication that
            // nothing was written.
            e.printStackTrace();
        }
    }
}

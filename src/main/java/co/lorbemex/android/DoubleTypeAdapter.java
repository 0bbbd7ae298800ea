/*
 * Converts JSON values to and from Double, and uses the defaultValue given at construction when
 * the input is null, of another type, or a string that does not parse.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

public class DoubleTypeAdapter implements JsonSerializer2 {
    public Double defaultValue;

    public DoubleTypeAdapter(Double defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object deserialize(Object value) {
        if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                // Double.valueOf trims surrounding whitespace and accepts forms such as "1e3"
                // (1000.0); text such as "abc" throws and falls through to the default.
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {}
        }

        return defaultValue;
    }

    @Override
    public void serialize(Object obj, JSONStringer writer) {
        try {
            if (obj == null) {
                // defaultValue is a Double, so it goes to JSONStringer.value(Object); a null
                // default is written as JSON null.
                writer.value(defaultValue);
            } else if (obj instanceof Number) {
                // JSONStringer rejects NaN and infinite doubles with a JSONException, which is
                // caught below and printed, so no value is written.
                writer.value(((Number) obj).doubleValue());
            } else if (obj instanceof String) {
                try {
                    writer.value(Double.parseDouble((String) obj));
                } catch (NumberFormatException ignored) {
                    writer.value(defaultValue);
                }
            } else {
                writer.value(defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

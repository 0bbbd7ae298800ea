/*
 * Converts values to and from JSON longs. Whenever the input is null, is not numeric, or is a
 * string that does not parse, it falls back to the configured default.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

public class LongJsonAdapter implements JsonSerializer2 {
    public Long defaultValue;

    public LongJsonAdapter(Long defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object deserialize(Object object) {
        if (object instanceof Long) {
            return (Long) object;
        }

        if (object instanceof Number) {
            // Other numbers are narrowed with longValue, so 3.9 becomes 3.
            return ((Number) object).longValue();
        }

        if (object instanceof String) {
            try {
                // The string must be a whole decimal integer. For example "42" gives 42, while
                // "4.2" or "abc" throws and falls through to the default.
                return Long.valueOf((String) object);
            } catch (NumberFormatException ignored) {
                // Ignore
            }
        }

        return defaultValue;
    }

    @Override
    public void serialize(Object object, JSONStringer writer) {
        try {
            if (object == null) {
                // A null input writes the default rather than nothing.
                writer.value(defaultValue);
            } else {
                if (object instanceof Number) {
                    writer.value(((Number) object).longValue());
                } else if (object instanceof String) {
                    try {
                        // Unlike deserialize, a string that does not parse is written as the
                        // default here rather than falling through.
                        writer.value(Long.parseLong((String) object));
                    } catch (NumberFormatException ignored) {
                        writer.value(defaultValue);
                    }
                } else {
                    writer.value(defaultValue);
                }
            }
        } catch (JSONException e) {
            // JSON errors are printed and swallowed, so serialize never passes a JSONException to
            // its caller.
            e.printStackTrace();
        }
    }
}

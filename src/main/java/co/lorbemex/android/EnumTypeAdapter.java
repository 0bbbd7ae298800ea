/*
 * Converts values of one enum type, taken from a TypeToken, to and from JSON by constant name.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

public class EnumTypeAdapter<T extends Enum> implements JsonSerializer2 {
    public TypeToken<T> typeToken;

    public EnumTypeAdapter(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public Object deserialize(Object json) {
        Object val = null;
        // Input that is neither an enum nor a string yields null. An unknown name makes
        // Enum.valueOf throw IllegalArgumentException, which deserialize doesn't catch.
        if (json instanceof Enum) {
            val = json;
        } else if (json instanceof String) {
            val = Enum.valueOf(typeToken.rawType, (String) json);
        }

        return val;
    }

    @Override
    public void serialize(Object value, JSONStringer json) {
        try {
            if (typeToken.rawType.isInstance(value)) {
                json.value(((Enum) value).name());
            } else if (value instanceof String) {
                // A string is written only if it equals a constant's name exactly, case included.
                // Any other string, like any other type of value, is written as JSON null.
                boolean found = false;
                Enum[] vals = typeToken.rawType.getEnumConstants();
                if (vals != null) {
                    for (Enum e : vals) {
                        if (e.name().equals(value)) {
                            json.value(value);
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    json.value(null);
                }
            } else {
                json.value(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}

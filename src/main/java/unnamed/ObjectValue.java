/*
 * An insertion-ordered map of script values; get turns a missing key, or one mapped to null, into
 * UNDEFINED.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ObjectValue extends Value {
    public final Map<String, Value> properties = new LinkedHashMap<>();

    public void put(String key, Value value) {
        properties.put(key, value);
    }

    public Value get(String key) {
        Value value = properties.get(key);
        return value == null ? UNDEFINED : value;
    }
}

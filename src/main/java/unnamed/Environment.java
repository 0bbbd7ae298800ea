/*
 * Name-to-value table for script lookups. get gives Value.UNDEFINED, never null, for unknown
 * names, and put replaces any earlier value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Named values visible to the script. */
public final class Environment {
    public final Map<String, Value> values = new HashMap<>();

    public Value get(String name) {
        Value value = values.get(name);
        return value == null ? Value.UNDEFINED : value;
    }

    public void put(String name, Value value) {
        values.put(name, value);
    }
}

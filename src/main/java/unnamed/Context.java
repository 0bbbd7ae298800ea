package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The data that rule callbacks may edit; a snapshot taken before an edit can be restored.
 */
public final class Context {
    private final Map<String, Value> values = new HashMap<>();

    public Value get(String key) {
        Value value = values.get(key);
        return value == null ? Value.UNDEFINED : value;
    }

    public void put(String key, Value value) {
        values.put(key, value);
    }

    public Snapshot getSnapshot() {
        return new Snapshot(values);
    }

    public void restore(Snapshot snapshot) {
        values.clear();
        values.putAll(snapshot.values);
    }
}

package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The state of a {@link Context} at one moment. */
public final class Snapshot implements Cloneable {
    public HashMap<String, Value> values;

    public Snapshot(Map<String, Value> values) {
        this.values = new HashMap<>(values);
    }

    @Override
    public Snapshot clone() {
        return new Snapshot(values);
    }
}

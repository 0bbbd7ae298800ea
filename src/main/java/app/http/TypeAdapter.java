package app.http;

/**
 * Builds the containers for parsed JSON of type T: a map for an object, a list for an array, and
 * the adapter for each nested value.
 */
public abstract class TypeAdapter<T> {
    public final AdapterConfig config;

    public TypeAdapter(AdapterConfig adapterConfig) {
        this.config = adapterConfig;
    }

    public abstract void addElement(Object current, Object value);

    public abstract TypeAdapter<?> getArrayAdapter(String key);

    public abstract TypeAdapter<?> getNestedAdapter(String key);

    public abstract Object newArray();

    public abstract Object newMap();

    public abstract void putValue(Object current, String key, Object value);
}

/*
 * Builds untyped JSON containers: newMap and newArray create a JsonMap and a JsonList, and
 * putValue and addElement fill them by casting the current container. Every nested object or array
 * key gets config.defaultAdapter.
 */
package app.http;

public final class JsonMapAdapter<T> extends TypeAdapter<T> {
    public JsonMapAdapter(AdapterConfig adapterConfig) {
        super(adapterConfig);
    }

    @Override
    public final void addElement(Object current, Object value) {
        ((JsonList) current).add(value);
    }

    @Override
    public final TypeAdapter<JsonElement> getArrayAdapter(String key) {
        return config.defaultAdapter;
    }

    @Override
    public final TypeAdapter<JsonElement> getNestedAdapter(String key) {
        return config.defaultAdapter;
    }

    @Override
    public final Object newArray() {
        return new JsonList();
    }

    @Override
    public final Object newMap() {
        return new JsonMap();
    }

    @Override
    public final void putValue(Object current, String key, Object value) {
        ((JsonMap) current).put(key, value);
    }
}

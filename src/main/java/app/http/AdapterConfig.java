package app.http;

/** The adapters a reader starts from. */
public final class AdapterConfig {
    public final TypeAdapter<JsonElement> defaultAdapter = new JsonMapAdapter<>(this);
}

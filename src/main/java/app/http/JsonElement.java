package app.http;

/** A value that builds its JSON text for the given options. */
public interface JsonElement extends JsonTextSource {
    String toJson(WriterOptions writerOptions);
}

package app.http;

import java.io.IOException;
import java.util.HashMap;

/** A JSON object read into a map. */
public class JsonMap extends HashMap<String, Object> {
    public static void writeKeyValue(String key, Object value, Appendable appendable, WriterOptions writerOptions) throws IOException {
        JsonSerializer.writeEntry(key, value, appendable, writerOptions);
    }
}

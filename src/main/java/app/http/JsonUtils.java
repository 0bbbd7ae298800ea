package app.http;

import java.io.IOException;

/**
 * Writes any value as JSON through the writers of one shared JsonSerializer.
 */
public final class JsonUtils {
    public static final JsonSerializer serializer = new JsonSerializer();

    /** Escapes quotes, backslashes and control characters of a JSON string body. */
    public static void writeEscaped(String text, Appendable appendable, WriterOptions writerOptions) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"': appendable.append("\\\""); break;
                case '\\': appendable.append("\\\\"); break;
                case '\b': appendable.append("\\b"); break;
                case '\f': appendable.append("\\f"); break;
                case '\n': appendable.append("\\n"); break;
                case '\r': appendable.append("\\r"); break;
                case '\t': appendable.append("\\t"); break;
                default:
                    if (c < 0x20 || (c >= '\u2028' && c <= '\u2029')) {
                        appendable.append(String.format("\\u%04x", (int) c));
                    } else {
                        appendable.append(c);
                    }
            }
        }
    }

    /**
     * Picks the writer by exact class, then by the first matching supertype entry; arrays of
     * objects go to the fallback writer and any other object is written as a bean.
     */
    @SuppressWarnings("unchecked")
    public static void writeValue(Object value, Appendable appendable, WriterOptions writerOptions) throws IOException {
        if (value == null) {
            appendable.append("null");
            return;
        }
        Class<?> type = value.getClass();
        ObjectWriter<Object> writer = (ObjectWriter<Object>) serializer.adapters.get(type);
        if (writer == null) {
            for (JsonSerializer.AdapterEntry entry : serializer.adapterEntries) {
                if (entry.type.isAssignableFrom(type)) {
                    writer = (ObjectWriter<Object>) entry.adapter;
                    break;
                }
            }
        }
        if (writer == null) {
            writer = type.isArray() ? JsonSerializer.fallbackAdapter : JsonSerializer.objectAdapter;
        }
        writer.write(value, appendable, writerOptions);
    }

    public static String toJson(Object value, WriterOptions writerOptions) {
        StringBuilder builder = new StringBuilder();
        try {
            writeValue(value, builder, writerOptions);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}

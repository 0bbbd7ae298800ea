package app.http;

import java.io.IOException;

/**
 * Writes an object array, which no typed writer takes, as a JSON array of its items.
 */
public final class FallbackWriter implements ObjectWriter<Object> {
    @Override
    public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
        Object[] items = (Object[]) obj;
        WriterOptions.beginArray(appendable);
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                WriterOptions.writeSeparator(appendable);
            }
            JsonUtils.writeValue(items[i], appendable, writerOptions);
        }
        WriterOptions.endArray(appendable);
    }
}

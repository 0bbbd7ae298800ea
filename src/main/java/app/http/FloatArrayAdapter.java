/*
 * Writes a float array as a JSON array of Float.toString texts, for example 1.5f as 1.5. The
 * brackets and separators come from WriterOptions.
 */
package app.http;

import java.io.IOException;

public final class FloatArrayAdapter implements ObjectWriter<float[]> {
    @Override
    public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
        float[] values = (float[]) obj;
        WriterOptions.beginArray(appendable);
        // Only elements after the first get a leading separator, and an empty array writes only
        // the begin and end marks.
        boolean started = false;
        for (float value : values) {
            if (started) {
                WriterOptions.writeSeparator(appendable);
            } else {
                started = true;
            }
            appendable.append(Float.toString(value));
        }
        WriterOptions.endArray(appendable);
    }
}

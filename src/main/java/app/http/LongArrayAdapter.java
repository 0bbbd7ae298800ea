/*
 * Writes a long array as a JSON array of Long.toString texts, for example -1L as -1. The brackets
 * and separators come from WriterOptions.
 */
package app.http;

import java.io.IOException;

public final class LongArrayAdapter implements ObjectWriter<long[]> {
    @Override
    public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
        long[] values = (long[]) obj;
        WriterOptions.beginArray(appendable);
        // Only elements after the first get a leading separator, and an empty array writes only
        // the begin and end marks.
        boolean started = false;
        for (long value : values) {
            if (started) {
                WriterOptions.writeSeparator(appendable);
            } else {
                started = true;
            }
            appendable.append(Long.toString(value));
        }
        WriterOptions.endArray(appendable);
    }
}

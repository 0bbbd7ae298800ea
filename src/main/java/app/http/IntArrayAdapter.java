/*
 * Writes an int array as a JSON array of Integer.toString texts, for example -7 as -7. The
 * brackets and separators come from WriterOptions.
 */
package app.http;

import java.io.IOException;

public final class IntArrayAdapter implements ObjectWriter<int[]> {
    @Override
    public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
        int[] values = (int[]) obj;
        WriterOptions.beginArray(appendable);
        // Only elements after the first get a leading separator, and an empty array writes only
        // the begin and end marks.
        boolean started = false;
        for (int value : values) {
            if (started) {
                WriterOptions.writeSeparator(appendable);
            } else {
                started = true;
            }
            appendable.append(Integer.toString(value));
        }
        WriterOptions.endArray(appendable);
    }
}

/*
 * Writes a short array as a JSON array of Short.toString texts, for example -3 as -3. The brackets
 * and separators come from WriterOptions.
 */
package app.http;

import java.io.IOException;

public final class ShortArrayAdapter implements ObjectWriter<short[]> {
    @Override
    public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
        short[] values = (short[]) obj;
        WriterOptions.beginArray(appendable);
        // Only elements after the first get a leading separator, and an empty array writes only
        // the begin and end marks.
        boolean started = false;
        for (short value : values) {
            if (started) {
                WriterOptions.writeSeparator(appendable);
            } else {
                started = true;
            }
            appendable.append(Short.toString(value));
        }
        WriterOptions.endArray(appendable);
    }
}

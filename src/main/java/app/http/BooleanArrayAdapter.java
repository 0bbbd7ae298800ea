/*
 * Writes a boolean array as a JSON array whose elements are the texts true and false. The brackets
 * and separators come from WriterOptions.
 */
package app.http;

import java.io.IOException;

public final class BooleanArrayAdapter implements ObjectWriter<boolean[]> {
    @Override
    public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
        boolean[] values = (boolean[]) obj;
        WriterOptions.beginArray(appendable);
        // The flag puts a separator before every element but the first. An empty array writes only
        // the begin and end marks.
        boolean started = false;
        for (boolean value : values) {
            if (started) {
                WriterOptions.writeSeparator(appendable);
            } else {
                started = true;
            }
            appendable.append(Boolean.toString(value));
        }
        WriterOptions.endArray(appendable);
    }
}

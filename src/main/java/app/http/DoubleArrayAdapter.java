/*
 * Writes a double array as a JSON array of Double.toString texts, for example 0.1 as 0.1 and 1e-5
 * as 1.0E-5. The brackets and separators come from WriterOptions.
 */
package app.http;

import java.io.IOException;

public final class DoubleArrayAdapter implements ObjectWriter<double[]> {
    @Override
    public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
        double[] values = (double[]) obj;
        WriterOptions.beginArray(appendable);
        // Only elements after the first get a leading separator, so an empty array yields just the
        // begin and end marks.
        boolean started = false;
        for (double value : values) {
            if (started) {
                WriterOptions.writeSeparator(appendable);
            } else {
                started = true;
            }
            appendable.append(Double.toString(value));
        }
        WriterOptions.endArray(appendable);
    }
}

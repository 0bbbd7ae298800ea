/*
 * Writes a boxed double as JSON number text. Positive or negative infinity becomes null, and every
 * other value, NaN included, goes through Double.toString.
 */
package app.http;

import java.io.IOException;

public final class DoubleAdapter implements ObjectWriter<Double> {
    @Override
    public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
        Double value = (Double) obj;
        if (value.isInfinite()) {
            appendable.append("null");
        } else {
            appendable.append(value.toString());
        }
    }
}

/*
 * Writes a boxed float as JSON number text. Infinities become null, and all other values, NaN
 * included, use Float.toString.
 */
package app.http;

import java.io.IOException;

public final class FloatAdapter implements ObjectWriter<Float> {
    @Override
    public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
        Float value = (Float) obj;
        if (value.isInfinite()) {
            appendable.append("null");
        } else {
            appendable.append(value.toString());
        }
    }
}

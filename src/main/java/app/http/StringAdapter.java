/*
 * Hands a String to writerOptions.writeString, the same path writeEntry and enumAdapter use for
 * strings.
 */
package app.http;

import java.io.IOException;

public final class StringAdapter implements ObjectWriter<String> {
    @Override
    public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
        writerOptions.writeString(appendable, (String) obj);
    }
}

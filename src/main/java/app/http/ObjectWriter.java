package app.http;

import java.io.IOException;

/**
 * Writes one value of type T as JSON text to an Appendable, following the given options.
 */
public interface ObjectWriter<T> {
    <E> void write(E value, Appendable appendable, WriterOptions writerOptions) throws IOException;
}

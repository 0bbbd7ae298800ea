/*
 * Declares a JsonBase that writes itself to an Appendable under the given writer options.
 */
package app.http;

import java.io.IOException;

public interface JsonWritable extends JsonBase {
    void writeTo(Appendable appendable, WriterOptions writerOptions) throws IOException;
}

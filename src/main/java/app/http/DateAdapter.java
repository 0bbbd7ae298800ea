/*
 * Writes a Date as a quoted JSON string of its Date.toString text, escaped by
 * JsonUtils.writeEscaped, so the JVM default time zone applies.
 */
package app.http;

import java.io.IOException;
import java.util.Date;

public final class DateAdapter implements ObjectWriter<Date> {
    @Override
    public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
        Date date = (Date) obj;
        appendable.append('\"');
        JsonUtils.writeEscaped(date.toString(), appendable, writerOptions);
        appendable.append('\"');
    }
}

package app.http;

import java.io.IOException;

/** A value that writes its own JSON text. */
public interface JsonBase {
    void writeJson(Appendable appendable) throws IOException;
}

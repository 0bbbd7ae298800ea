package co.lorbemex.android;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Status code, body stream and headers of one HTTP response.
 */
public class HttpResponse {
    public final int statusCode;
    public final InputStream body;
    public final Map<String, List<String>> headers;

    public HttpResponse(int statusCode, InputStream body, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }
}

/*
 * Wraps a map of header names to value lists. The no-argument constructor starts with an empty
 * HashMap; the other constructor keeps the given map as is.
 */
package co.lorbemex.android;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpHeaders {

    public Map<String, ? extends List<String>> headers = new HashMap<>();

    public HttpHeaders() {

    }

    public HttpHeaders(Map<String, ? extends List<String>> headers) {
        this.headers = headers;
    }
}
